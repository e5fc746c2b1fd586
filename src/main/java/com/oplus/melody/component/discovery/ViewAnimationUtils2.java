/*
 * Builds show and hide animations for views that report completion through CompletableFutures, so
 * dialog steps can be chained. animateViews is the entry point. It keeps only the views the filter
 * selects, then either sets the visibility on the main thread without animation, or runs fadeIn
 * (200 ms) or fadeOut (340 ms) and applies the final visibility when that future completes.
 * playAppearAnimation is separate: a delayed scale-and-fade entrance for a single view.
 */
package com.oplus.melody.component.discovery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import app.dispatch2.AnimationInterpolators;
import com.oplus.melody.model.repository.earphone.NoiseModeSupplier;
import app.executor.ThreadPools;
import app.ui.dialog.AnimatorFuture;
import interpolator.InterpolatorFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public final class ViewAnimationUtils2 {
    /**
     * Animates a value from 0 to 1, and AnimationUpdateListener receives each frame for the views.
     * The future completes with View.VISIBLE when the animator ends.
     */
    public static CompletableFuture<Integer> fadeIn(int duration, List<View> views) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        // Control points (0.4, 0) and (0.6, 1) give a symmetric ease-in-out curve.
        valueAnimator.setInterpolator(InterpolatorFactory.createPathInterpolator(
                0.4f,
                0.0f,
                0.6f,
                1.0f));

        CompletableFuture<Integer> future = new AnimatorFuture(valueAnimator);
        valueAnimator.addUpdateListener(new AnimationUpdateListener(views, 0));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is reset to 0 before the views become visible, so they do not flash at
                // full opacity before the first frame.
                for (View it : views) {
                    it.setAlpha(0.0f);
                    it.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                future.complete(View.VISIBLE);
            }
        });
        valueAnimator.start();
        return future;
    }

    /**
     * Animates a value from 1 to 0, with AlphaUpdateListener driving the views. This method never
     * changes visibility itself; the View.GONE in the future is for the caller to apply.
     */
    public static CompletableFuture<Integer> fadeOut(int duration, List<View> views) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(duration);
        // Control points (0, 0) and (0.2, 1) make the curve change fast at first and settle
        // slowly.
        valueAnimator.setInterpolator(InterpolatorFactory.createPathInterpolator(
                0.0f,
                0.0f,
                0.2f,
                1.0f));

        CompletableFuture<Integer> future = new AnimatorFuture(valueAnimator);
        valueAnimator.addUpdateListener(new AlphaUpdateListener(views));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                future.complete(View.GONE);
            }
        });
        valueAnimator.start();
        return future;
    }

    public static CompletableFuture<Integer> animateViews(int flags, int toVisibility, View ... views) {
        // 根据toVisibility过滤要操作的View
        List<View> targetViews = Arrays.stream(views)
                .filter(new VisibilityPredicate(toVisibility))
                .collect(Collectors.toList());

        // If the filter keeps no views, or none were passed, the result is an already completed
        // future of toVisibility and no animator starts.
        if (targetViews.isEmpty()) {
            return CompletableFuture.completedFuture(toVisibility);
        }

        // 未设置动画标志时直接设置可见性
        if ((flags & 1) == 0) {
            // Flags 0x02 has bit 0 clear and takes this path, while 0x03 animates. The supplier
            // runs on the main-thread executor because view changes must happen on that thread.
            return CompletableFuture.supplyAsync(new NoiseModeSupplier(targetViews, toVisibility, 2),
                    ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
        }

        // Showing uses a 200 ms fade in and hiding a 340 ms fade out. whenComplete then runs
        // ViewVisibilityConsumer on success or failure, and the returned future keeps the fade's
        // own result or exception.
        return (toVisibility == View.VISIBLE ? fadeIn(200, targetViews) : fadeOut(340, targetViews))
                .whenComplete(new ViewVisibilityConsumer(targetViews, toVisibility));
    }

    /**
     * Always passes 0x01, so the fade path is taken whenever any view is selected.
     */
    public static CompletableFuture<Integer> animateViewsDefault(int toVisibility, View ... views) {
        return animateViews(0x01, toVisibility, views);
    }

    /**
     * Scales from 0.8 to 1 on both axes and fades alpha from 0 to 1, each over 267 ms, after a 267
     * ms start delay. The entrance therefore ends about 534 ms after the call.
     */
    public static AnimatorFuture playAppearAnimation(final View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1f);
        // An end control value of 1.01 lets the scale curve overshoot slightly before it settles.
        AnimationInterpolators.setPathInterpolator(0.4f, 0.01f, 0.2f, 1.01f, scaleX);
        scaleX.setDuration(267);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1f);
        AnimationInterpolators.setPathInterpolator(0.4f, 0.01f, 0.2f, 1.01f, scaleY);
        scaleY.setDuration(267);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        AnimationInterpolators.setPathInterpolator(0.3f, 0.0f, 0.0f, 1.0f, alpha);
        alpha.setDuration(267);

        // INVISIBLE hides the view during the start delay while keeping its layout space; the
        // alpha listener makes it visible once the animators start.
        view.setVisibility(View.INVISIBLE);

        AnimatorSet set = new AnimatorSet();
        AnimatorFuture future = new AnimatorFuture(set);
        // Only the alpha animator settles the future; all three animators start together with
        // equal durations, so its end marks the end of the entrance.
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                view.setVisibility(View.VISIBLE);
                future.completeExceptionally(new CancellationException());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
                future.complete(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });

        set.playTogether(scaleX, scaleY, alpha);
        set.setStartDelay(267);
        set.start();
        return future;
    }
}
