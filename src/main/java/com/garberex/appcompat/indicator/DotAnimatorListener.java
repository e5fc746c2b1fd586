package com.garberex.appcompat.indicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

/**
 * 指示点动画监听器
 */
public class DotAnimatorListener extends AnimatorListenerAdapter {
    public final COUIPageIndicator a;

    public DotAnimatorListener(COUIPageIndicator indicator) {
        this.a = indicator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        COUIPageIndicator indicator = this.a;
        float l0 = COUIPageIndicator.l0;
        indicator.d(false);
        COUIPageIndicator current = this.a;
        // onAnimationStart sets J to false, so this branch is skipped only if J was set true while
        // the animation ran.
        if (!current.J) {
            RectF rectF = current.W;
            rectF.right = rectF.left + current.h;
            current.L = false;
            current.I = true;
            current.invalidate();
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        this.a.J = false;
        RectF rectF = this.a.W;
        // The edges are saved before the animation changes W, so w and x keep W's horizontal
        // extent as it was at the start.
        this.a.w = rectF.left;
        this.a.x = rectF.right;
    }
}
