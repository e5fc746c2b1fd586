package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.app.Activity;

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

    /** Holds the scene list's adapter for work posted to redraw the list. */
    public static class AdapterHolder {
        public RecyclerView.Adapter<?> adapter;
    }
}
