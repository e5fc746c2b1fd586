/*
 * Moves the RectF W on each frame of a ValueAnimator whose value is a fraction. The left edge runs
 * from w toward y and the right edge from x toward z, both clamped against h, and then L and H
 * decide which edges are written. Afterwards B, C and V are recomputed and the indicator redraws.
 */
package com.garberex.appcompat.indicator;

import android.animation.ValueAnimator;
import android.graphics.RectF;

/**
 * Dot线段长度更新监听器
 */
public class SegmentUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUIPageIndicator a;

    public SegmentUpdateListener(COUIPageIndicator indicator) {
        this.a = indicator;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is cast to Float, so an animator that yields ints throws
        // ClassCastException.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        COUIPageIndicator indicator = this.a;
        // Updates stop while J is set, and onAnimationStart clears it.
        if (!indicator.J) {
            float startLeft = indicator.w;
            float leftDistance = startLeft - indicator.y;
            float startRight = indicator.x;
            float rightDistance = startRight - indicator.z;
            // At fraction 0 left equals w and at 1 it equals y, e.g. w 100, y 40 and fraction 0.5
            // give 100 - 60 × 0.5 = 70.
            float left = startLeft - (leftDistance * floatValue);
            RectF rectF = indicator.W;
            float currentRight = rectF.right;
            float dotWidth = indicator.h;
            // Clamping keeps the segment at least one dot wide, so left never passes right minus a
            // dot width.
            if (left > currentRight - dotWidth) {
                left = currentRight - dotWidth;
            }
            float right = startRight - (rightDistance * floatValue);
            float minRight = rectF.left + dotWidth;
            // Likewise right is held at no less than W's current left plus h, e.g. left 40 and h
            // 20 give at least 60.
            if (right < minRight) {
                right = minRight;
            }
            // Outside a click-driven jump only one edge moves, the right edge when H is set and
            // the left edge otherwise; a jump moves both.
            if (!indicator.L) {
                if (indicator.H) {
                    rectF.right = right;
                } else {
                    rectF.left = left;
                }
            } else {
                rectF.left = left;
                rectF.right = right;
            }
            if (indicator.H) {
                // The moving dot's centre is half a dot width in from the moving edge.
                indicator.B = rectF.right - (dotWidth * 0.5f);
            } else {
                indicator.B = rectF.left + (dotWidth * 0.5f);
            }
            COUIPageIndicator updated = this.a;
            updated.C = updated.b0.left + (dotWidth * 0.5f);
            updated.V = updated.a(updated.u, updated.B, updated.C, dotWidth * 0.5f, false);
            this.a.invalidate();
        }
    }
}
