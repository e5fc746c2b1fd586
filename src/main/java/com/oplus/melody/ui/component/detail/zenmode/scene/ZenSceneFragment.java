package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Zen mode scene screen. Holds the scene state that the ear-status observer updates.
 */
public class ZenSceneFragment extends Fragment {

    /** Scene state of this screen; bothInEar follows the last ear status received. */
    public State sceneState = new State();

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
}
