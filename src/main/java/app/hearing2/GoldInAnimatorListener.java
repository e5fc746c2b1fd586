/*
 * Animator update listener. For the animator whose hashCode equals HearingEnhanceUtils.lastIndex,
 * it builds a new list of radar entries blended between two point lists at the current fraction
 * and passes it to the callback. For any other animator it passes the raw float value to the
 * callback. Non-float values are ignored, and exceptions are logged instead of escaping the
 * animation frame.
 */
package app.hearing2;

import android.animation.ValueAnimator;

import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;
import java.util.List;

import app.utils.Logger2;
import app.common2.StringUtils;

public final class GoldInAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final List startPoints;
    public final List targetPoints;
    public final ResultCallback callback;

    public GoldInAnimatorListener(List startPoints, List targetPoints, ResultCallback callback) {
        this.startPoints = startPoints;
        this.targetPoints = targetPoints;
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        List startPoints = this.startPoints;
        List targetPoints = this.targetPoints;
        ResultCallback callback = this.callback;
        try {
            Object animatedValue = animator.getAnimatedValue();
            if (animatedValue instanceof Float) {
                float floatValue = (Float) animatedValue;
                // Only the radar animator interpolates entries; other animators just report the value
                if (animator.hashCode() == HearingEnhanceUtils.lastIndex) {
                    ArrayList list = new ArrayList<>();
                    // The loop is bounded by startPoints, so targetPoints must be at least as
                    // long. A shorter list throws, and the frame is only logged.
                    for (int i = 0; i < startPoints.size(); i++) {
                        RadarEntry entry = (RadarEntry) targetPoints.get(i);
                        // y = (start - target) * v + target, so v = 1 gives the start value and v
                        // = 0 gives the target. With start 10, target 4 and v = 0.5, y is 7.
                        list.add(new RadarEntry((((RadarEntry) startPoints.get(i)).getY() - entry.getY()) * floatValue + entry.getY()));
                    }
                    if (callback != null) {
                        callback.onResult(list);
                    }
                } else if (callback != null) {
                    callback.onResult(floatValue);
                }
            }
        } catch (Exception e) {
            Logger2.e("EnhanceDataUtils", StringUtils.concat("startGoldInAnimator throws Exception:", e));
        }
    }
}
