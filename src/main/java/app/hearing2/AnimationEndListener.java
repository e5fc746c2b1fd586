/*
 * Animator listener that ignores every event except the end, where it asks the fragment's radar
 * chart to redraw by invalidating it.
 */
package app.hearing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End listener of the detect-complete screen's curve-reduce animator: once the curves have
 * settled it redraws the radar chart with their final values.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final HearingEnhancementDetectCompleteFragment fragment;

    public AnimationEndListener(HearingEnhancementDetectCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The chart field is read when the animation ends and may be null then; in that case the
        // end passes with no redraw.
        if (fragment.radarChart != null) {
            fragment.radarChart.invalidate();
        }
    }
}
