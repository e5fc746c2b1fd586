/*
 * Expand animation listener. It makes the view visible at the start, since the view may have been
 * hidden, and completes the future at the end, which runs expandFromEmpty's completion.
 */
package app.noisereduction

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import java.util.concurrent.CompletableFuture

class ShowViewListener(
    private val view: View,
    private val doneFuture: CompletableFuture<Int>,
    private val animator: ValueAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Android calls onAnimationEnd after this, so the future is still completed.
        animator.removeAllUpdateListeners()
    }

    override fun onAnimationEnd(animation: Animator) {
        doneFuture.complete(0)
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.visibility = View.VISIBLE
    }
}
