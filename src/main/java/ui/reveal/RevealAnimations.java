package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimations {
    /**
     * Creates a circular reveal animator for the view.
     *
     * @param x      the x coordinate of the center of the reveal circle
     * @param y      the y coordinate of the center of the reveal circle
     * @param radius the final radius of the reveal circle
     * @return the configured circular reveal animator
     */
    public static Animator createRevealAnimator(
            final CircularRevealWidget target, final float x, final float y, final float radius) {
        // Animates the target's RevealInfo toward the final circle so its stored state follows the
        // visible clip.
        final ObjectAnimator revealInfoAnimator =
                ObjectAnimator.ofObject(
                        target,
                        CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                        new CircularRevealWidget.RevealInfo(x, y, radius));
        // Read after building the property animator, because the start radius of the circular
        // reveal comes from the current RevealInfo.
        final CircularRevealWidget.RevealInfo revealInfo = target.getRevealInfo();
        if (revealInfo == null) {
            // There is no start radius without a current RevealInfo, so this fails fast instead of
            // producing a broken reveal.
            throw new IllegalStateException(
                    "Caller must set a non-null RevealInfo before calling this.");
        }
        final Animator revealEffectAnimator =
                ViewAnimationUtils.createCircularReveal(
                        (View) target, (int) x, (int) y, revealInfo.radius, radius);
        final AnimatorSet set = new AnimatorSet();
        // Both animators run in step, so the stored RevealInfo and the drawn clip finish together.
        set.playTogether(revealInfoAnimator, revealEffectAnimator);
        return set;
    }
}
