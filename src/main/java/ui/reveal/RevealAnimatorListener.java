/*
 * Builds the target's circular reveal cache when an animation starts and destroys it when the
 * animation ends, so the cache lasts only for the animation. A cancelled animation also ends, and
 * that frees the cache too.
 */
package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget target;

    public RevealAnimatorListener(CircularRevealWidget target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        target.buildCircularRevealCache();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.destroyCircularRevealCache();
    }
}
