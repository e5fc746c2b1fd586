/*
 * Small helpers for view transitions. The enter and exit methods run four property animators
 * together through one AnimatorSet: scaling between 0.8 and 1, sliding horizontally by 360 pixels
 * and fading, with the slide side chosen by the boolean. The fade methods drive a ValueAnimator
 * over a caller-given duration and return a future that completes when the animation ends, so
 * callers can chain work after the fade.
 */
package app.zaldario;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.concurrent.CompletableFuture;

import app.ui.dialog.AnimatorFuture;
import interpolator.InterpolatorFactory;
import app.dispatch2.AnimationInterpolators;

public class ViewAnimations {
    /**
     * When z is true the view starts at -360 on X, to the left of its resting place, and when
     * false at +360. It always finishes at translation 0, scale 1 and alpha 1.
     */
    public static void playEnterAnimation(View view, boolean z) {
        // 入场动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.0f);
        scaleY.setDuration(417L);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.0f, 0.6f, 1.0f, scaleY);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.0f);
        scaleX.setDuration(417L);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.0f, 0.6f, 1.0f, scaleX);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, z ? -360.0f : 360.0f, 0.0f);
        translationX.setDuration(417L);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.0f, 0.6f, 1.0f, translationX);

        // Alpha runs for 333 ms against 417 ms for the other three. Since all start together, the
        // view is fully opaque 84 ms before it stops moving and scaling.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        alpha.setDuration(333L);
        alpha.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translationX, alpha);
        animatorSet.start();
    }

    public static void playExitAnimation(View view, boolean z) {
        // 退出动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.8f);
        scaleY.setDuration(417L);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.0f, 0.6f, 1.0f, scaleY);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.8f);
        scaleX.setDuration(417L);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.0f, 0.6f, 1.0f, scaleX);

        // Only an end value is given, so the slide starts from the view's current translation
        // rather than from 0. When z is true it ends at -360, and when false at +360.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, z ? -360.0f : 360.0f);
        translationX.setDuration(417L);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.0f, 0.6f, 1.0f, translationX);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
        alpha.setDuration(333L);
        alpha.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translationX, alpha);
        animatorSet.start();
    }

    /**
     * i is the duration in milliseconds. The returned future completes with 0 when the animator
     * ends.
     */
    public static CompletableFuture<Integer> fadeIn(int i, View view) {
        // 渐显动画
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(i);
        ofFloat.setInterpolator(InterpolatorFactory.create(0.4f, 0.0f, 0.6f, 1.0f));
        CompletableFuture<Integer> future = new AnimatorFuture(ofFloat);
        ofFloat.addUpdateListener(new ViewUpdateListener(view, 0));
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
                // Alpha is reset to 0 and the view is made visible at start, so a view that was
                // hidden or left partly faded begins this fade fully transparent.
                view.setAlpha(0.0f);
                view.setVisibility(0);
            }

            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                future.complete(0);
            }
        });
        ofFloat.start();
        return future;
    }

    public static CompletableFuture<Integer> fadeOut(int i, View view) {
        // 渐隐动画
        ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(i);
        // Uses a different curve from fadeIn, with control points (0, 0, 0.2, 1) instead of (0.4,
        // 0, 0.6, 1).
        ofFloat.setInterpolator(InterpolatorFactory.create(0.0f, 0.0f, 0.2f, 1.0f));
        CompletableFuture<Integer> future = new AnimatorFuture(ofFloat);
        ofFloat.addUpdateListener(new ViewUpdateListener(view, 0));
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                // Completes with 8 rather than 0. This method itself never sets the view's
                // visibility.
                future.complete(8);
            }
        });
        ofFloat.start();
        return future;
    }
}
