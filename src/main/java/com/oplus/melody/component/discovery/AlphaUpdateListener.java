/*
 * Copies each animation frame's value into the alpha of every view in a list, so one ValueAnimator
 * fades a whole group of views together.
 */
package com.oplus.melody.component.discovery;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final List<View> views;

    public AlphaUpdateListener(List list) {
        this.views = list;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Iterator<View> it = this.views.iterator();
        while (it.hasNext()) {
            View next = it.next();
            // A null animated value leaves the views unchanged for that frame; a non-null value
            // must be a Float, or the cast fails.
            if (valueAnimator.getAnimatedValue() != null) {
                next.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        }
    }
}
