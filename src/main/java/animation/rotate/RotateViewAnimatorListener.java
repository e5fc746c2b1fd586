/*
 * Sets the rotate view's field j to true when an animator starts and back to false when it ends or
 * is cancelled. Android also calls onAnimationEnd after a cancel, so j is set to false twice in
 * that case, which is harmless.
 */
package animation.rotate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.garberex.appcompat.rotateview.COUIRotateView;

public class RotateViewAnimatorListener extends AnimatorListenerAdapter {

    public final COUIRotateView rotateView;

    public RotateViewAnimatorListener(COUIRotateView rotateView) {
        this.rotateView = rotateView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        rotateView.j = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        rotateView.j = false;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        rotateView.j = true;
    }
}
