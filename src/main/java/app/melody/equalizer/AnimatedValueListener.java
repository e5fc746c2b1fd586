/*
 * Forwards each animation frame's value to a SectionSeekBar as its thumb shadow radius.
 */
package app.melody.equalizer;

import android.animation.ValueAnimator;

public class AnimatedValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final SectionSeekBar target;

    public AnimatedValueListener(SectionSeekBar sectionSeekBar) {
        this.target = sectionSeekBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, such as from ofInt, or this cast fails.
        this.target.setThumbShadowRadius((Integer) valueAnimator.getAnimatedValue());
    }
}
