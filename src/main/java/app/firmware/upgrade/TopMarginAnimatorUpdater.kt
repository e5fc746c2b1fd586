/*
 * Drives an animation frame by frame. Each frame sets the view's height to the animated float and
 * scales its top margin by the same fraction of fullHeight.
 */
package app.firmware.upgrade

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class TopMarginAnimatorUpdater : ValueAnimator.AnimatorUpdateListener {
    private final var fullHeight: Int
    private final var topMargin: Ref.IntRef
    private final var view: View

    constructor(view: android.view.View, topMargin: Ref.IntRef, fullHeight: Int) : super() {
        this.view = view
        this.topMargin = topMargin
        this.fullHeight = fullHeight
    }

    public override fun onAnimationUpdate(animation: android.animation.ValueAnimator) {
        var height: Int
        var topMargin: Int
        val layoutParams: android.view.ViewGroup.LayoutParams = this.view.getLayoutParams()
        height = ((animation.getAnimatedValue() as Float) as Number).toInt()
        layoutParams.height = height
        val layoutParams2: android.view.ViewGroup.LayoutParams = this.view.getLayoutParams()
        // The view must sit in a LinearLayout, or this cast throws ClassCastException.
        val layoutParams3: ViewGroup.MarginLayoutParams = (layoutParams2 as LinearLayout.LayoutParams)
        // The sum runs in float and is then truncated. With value 150, a margin holder of 40 and
        // fullHeight 300, the margin is 150*40/300 = 20. The holder is read again on every frame.
        topMargin = (((animation.getAnimatedValue() as Float) * this.topMargin.element / this.fullHeight) as Number).toInt()
        layoutParams3.topMargin = topMargin
        this.view.requestLayout()
    }
}
