package com.garberex.appcompat.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Stand-in for the vendor UI library's fill-animation end of {@link COUILoadProgress}
 * (com.garberex.appcompat.progressbar.f_2): settles the fill on the progress and forgets the animation.
 */
public final class f_2 extends AnimatorListenerAdapter {
    private final COUILoadProgress progress;

    public f_2(COUILoadProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        progress.l = progress.i;
        progress.s = null;
        progress.invalidate();
    }
}
