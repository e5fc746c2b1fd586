package com.garberex.appcompat.progressbar;

import android.animation.ValueAnimator;

/**
 * Stand-in for the vendor UI library's fill-animation step of {@link COUILoadProgress}
 * (com.garberex.appcompat.progressbar.e): shows each animated value as the fill.
 */
public final class e implements ValueAnimator.AnimatorUpdateListener {
    private final COUILoadProgress progress;

    public e(COUILoadProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress.l = (Float) animation.getAnimatedValue();
        progress.invalidate();
    }
}
