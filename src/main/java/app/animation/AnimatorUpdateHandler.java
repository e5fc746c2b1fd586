/*
 * Routes ValueAnimator frame updates to one of two behaviours, chosen by the kind passed at
 * construction. Kind 0 treats the target as a marquee text view and shifts it on every frame. Any
 * other kind treats the target as a result callback and hands it the animator's current value.
 */
package app.animation;

import android.animation.ValueAnimator;

import com.garberex.appcompat.tips.COUIMarqueeTextView;

import app.utils.Logger2;

import app.hearing2.ResultCallback;
import app.hearing2.HearingEnhanceUtils;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Picks the branch in onAnimationUpdate, so the target must match it; a mismatched target
     * makes the cast throw ClassCastException, which neither branch catches.
     */
    public final int kind;
    public final Object target;

    public AnimatorUpdateHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                // Scrolls the marquee text by one step and redraws it
                COUIMarqueeTextView textView = (COUIMarqueeTextView) this.target;
                int i = COUIMarqueeTextView.t;
                // Because j drops by i on every frame, the shift accumulates across frames.
                textView.j -= textView.i;
                textView.invalidate();
                return;
            default:
                final ResultCallback callback = (ResultCallback) this.target;
                final int[] lowBandIndexes = HearingEnhanceUtils.lowBandIndexes;
                try {
                    Object obj = valueAnimator.getAnimatedValue();
                    // A null target is allowed here; the value is read and then dropped.
                    if (callback != null) {
                        callback.onResult(obj);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Logger2.e("EnhanceDataUtils", "startLeftInAnimator leftAlphaAnimator throws Exception:" + e);
                    return;
                }
        }
    }
}
