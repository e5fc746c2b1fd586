/*
 * Drives the thumb shadow fade-out that SectionSeekBar.handleTouchUp starts: each frame copies the
 * animated "thumbShadowRadius" into the bar and redraws it, and on the final frame snaps the bar's
 * index to the stop nearest the thumb's position.
 */
package app.melody.equalizer;

import android.animation.ValueAnimator;

public class ThumbShadowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SectionSeekBar bar;

    public ThumbShadowUpdateListener(SectionSeekBar sectionSeekBar) {
        this.bar = sectionSeekBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue("thumbShadowRadius");
        if (animatedValue instanceof Integer) {
            this.bar.thumbShadowRadius = ((Integer) animatedValue).intValue();
        }
        this.bar.invalidate();
        if (valueAnimator.getAnimatedFraction() == 1.0f) {
            int index = this.bar.positionToIndex(this.bar.thumbPosition);
            this.bar.applyThumbIndex(index);
        }
    }
}
