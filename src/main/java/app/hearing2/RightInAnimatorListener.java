/*
 * Animator update listener that scales every radar entry's y value by the current animated float
 * and passes the new list to the callback. Non-float values are ignored, and exceptions are logged
 * instead of thrown into the animation frame.
 */
package app.hearing2;

import android.animation.ValueAnimator;

import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;
import java.util.List;

import app.utils.Logger2;
import app.common2.StringUtils;

public final class RightInAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final List points;
    public final ResultCallback callback;

    public RightInAnimatorListener(List points, ResultCallback callback) {
        this.points = points;
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        List points = this.points;
        ResultCallback callback = this.callback;
        try {
            Object animatedValue = animator.getAnimatedValue();
            if (animatedValue instanceof Float) {
                float floatValue = (Float) animatedValue;
                // A new list is built on each frame, so the source points are never changed. Only
                // the y value is carried over to the new entries.
                ArrayList list = new ArrayList<>();
                for (int i = 0; i < points.size(); i++) {
                    // At a value of 0.25, an entry with y = 8 becomes 2.
                    list.add(new RadarEntry(((RadarEntry) points.get(i)).getY() * floatValue));
                }
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        } catch (Exception e) {
            Logger2.e("EnhanceDataUtils", StringUtils.concat("startRightInAnimator rightScaleAnimator throws Exception:", e));
        }
    }
}
