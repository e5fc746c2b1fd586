/*
 * Binds an animator to an AnimatorFuture for one view. The view is set VISIBLE on start, end and
 * cancel. A normal end completes the future with View.VISIBLE, and a cancel fails it with
 * CancellationException so chained stages stop.
 */
package com.oplus.melody.component.discovery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ui.dialog.AnimatorFuture;

import java.util.concurrent.CancellationException;

public class HideViewAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final AnimatorFuture future;

    public HideViewAnimatorListener(View view, AnimatorFuture future) {
        this.view = view;
        this.future = future;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        view.setVisibility(View.VISIBLE);
        // Android follows a cancel with onAnimationEnd; because the future has already failed
        // here, the later complete call leaves that failure in place.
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
}
