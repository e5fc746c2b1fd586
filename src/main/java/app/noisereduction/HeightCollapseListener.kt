/*
 * Animator listener for a height collapse. However the animation stops, the view's height param is
 * left at zero. The end callback completes the shared future that the caller waits on.
 */
package app.noisereduction

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref

class HeightCollapseListener(
    private val view: View,
    private val doneFuture: CompletableFuture<Int>,
    private val animatorRef: Ref.ObjectRef<ValueAnimator>
) : AnimatorListenerAdapter() {
    /** For a caller that holds the animator in a [refs.ViewHolderRef] already set. */
    constructor(view: View, doneFuture: CompletableFuture<Int>, ref: refs.ViewHolderRef<ValueAnimator>) :
        this(view, doneFuture, Ref.ObjectRef<ValueAnimator>().also { it.element = ref.value })

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        view.layoutParams.height = 0
        // Dropping the update listeners keeps a late frame from setting a nonzero height again.
        // Android follows a cancel with onAnimationEnd, which then completes the future.
        animatorRef.element.removeAllUpdateListeners()
    }

    override fun onAnimationEnd(animation: Animator) {
        view.layoutParams.height = 0
        doneFuture.complete(8)
    }
}
