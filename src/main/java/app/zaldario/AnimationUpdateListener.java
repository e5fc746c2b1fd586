package app.zaldario;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies an animated value to a view, chosen by kind. Kind 1 (the hearing detection's switch
 * animation, the only one the code creates) fades the view: the value is its alpha.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int kind;

    public AnimationUpdateListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.setAlpha((Float) animator.getAnimatedValue());
    }
}
