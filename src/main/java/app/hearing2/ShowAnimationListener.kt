/*
 * When the observed animation starts, it sets the view to zero alpha and makes it visible. When
 * the animation ends, even after a cancel, it completes the future with 0.
 */
package app.hearing2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import java.util.concurrent.CompletableFuture

class ShowAnimationListener(
    val view: View,
    val future: CompletableFuture<Int>
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.setAlpha(0.0f)
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        future.complete(0)
    }
}
