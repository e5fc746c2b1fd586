package com.garberex.appcompat.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Stand-in for the vendor UI library's fill-animation end of {@link COUILoadProgress}: settles the
 * fill on the progress and forgets the animation.
 */
public final class FillAnimationEndListener extends AnimatorListenerAdapter {
    private final COUILoadProgress progress;

    public FillAnimationEndListener(COUILoadProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        progress.l = progress.i;
        progress.s = null;
        progress.invalidate();
    }
}
