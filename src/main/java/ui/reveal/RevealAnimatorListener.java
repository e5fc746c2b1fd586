package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards reveal animator start and end callbacks to the target's reveal hooks.
 */
public class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final Revealable target;

    public RevealAnimatorListener(Revealable target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        target.onRevealStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.onRevealEnd();
    }
}
