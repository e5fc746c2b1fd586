package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Zen mode scene screen. Holds the scene state that the ear-status observer updates.
 */
public class ZenSceneFragment extends Fragment {

    /** Scene state of this screen; bothInEar follows the last ear status received. */
    public State sceneState = new State();
    /** The scene list's adapter once the list is shown, else null. */
    public RecyclerView.Adapter<?> adapter;
    /** The activity that the ear-status observer finishes when the earphone leaves the scene. */
    public Activity activity;
    /** The scene being sent and the earphone it goes to, as the send result reports them. */
    public DataHelper dataHelper;
    /** The scene that {@link #dataHelper} names in the send result. */
    public int currentNode;
    /** The send progress dialog, closed when the send result comes (ActionRunnable kind 3). */
    public ProgressHolder progressHolder = new ProgressHolder();
    /** Posts the follow-up of a send result on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Shows the outcome of a scene send. */
    public Decoration decoration = new Decoration();

    /** Redraws the scene list. */
    public void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Puts the scene state back to a fresh one. */
    public void resetState() {
        sceneState = new State();
    }

    /** State the scene screen keeps. */
    public static class State {
        /** Whether both earbuds are in the ears. */
        public boolean bothInEar;
    }

    /** Holds the activity that a dismissed dialog of this screen finishes. */
    public static class Host {
        public Activity activity;
    }

    /** Hands the screen to work posted for it. */
    public static class Callback {
        public final ZenSceneFragment fragment;

        public Callback(ZenSceneFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The send data that the send result reads: the scene's name and the earphone's address. */
    public static class DataHelper {
        /** The earphone address that the send result names. */
        public String sendInfo;

        /** The name of the scene; no caller in the tree shows where names come from. */
        public String resolve(int node) {
            throw new IllegalStateException("ZenSceneFragment.DataHelper.resolve is not written");
        }
    }

    /** The send progress dialog and its activity, for posted progress updates. */
    public static class TitleBinding {
        public Activity activity;
        /** The progress dialog whose bar and title show the send progress. */
        public AlertDialog toolbar;
    }

    /** The send progress dialog, while one is shown. */
    public static class ProgressHolder {
        public AlertDialog dialog;
    }

    /**
     * The outcome mark of a scene send. No caller in the tree creates the send-result kind that
     * calls it, nor shows what the mark looks like.
     */
    public static class Decoration {
        public void showSuccess() {
            throw new IllegalStateException("ZenSceneFragment.Decoration.showSuccess is not written");
        }

        public void showFailure() {
            throw new IllegalStateException("ZenSceneFragment.Decoration.showFailure is not written");
        }
    }

    /** Holds the scene list's adapter for work posted to redraw the list. */
    public static class AdapterHolder {
        public RecyclerView.Adapter<?> adapter;
    }
}
