/*
 * Completes the given AnimatorFuture with 8 once the observed animation ends, including after a
 * cancel.
 */
package app.hearing2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.dialog.AnimatorFuture

class FinishAnimationListener(val future: AnimatorFuture) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        future.complete(8)
    }
}
