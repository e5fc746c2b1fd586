/*
 * Animator listener that logs cancel and end events and, when an animation ends, hands the
 * finished Animator to an optional ResultCallback; repeat and start events are ignored.
 */
package app.hearing2;

import android.animation.Animator;

import app.utils.Logger2;
import app.common2.StringUtils;

public class RightInAnimatorListener2 implements Animator.AnimatorListener {
    public final ResultCallback callback;

    public RightInAnimatorListener2(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        Logger2.debug("EnhanceDataUtils", "startRightInAnimator.rightInAnimator onAnimationCancel");
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        Logger2.debug("EnhanceDataUtils",
                StringUtils.newBuilder("startRightInAnimator.rightInAnimator onAnimationEnd, callback: ").append(this.callback).toString());
        // A null callback skips the notification; Android also calls onAnimationEnd after a
        // cancel, so a cancelled animation still reaches the callback.
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(animator);
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }
}
