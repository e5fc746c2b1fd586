/*
 * Ends a collapse animation by hiding the view and undoing the changes made on each frame. At
 * start it makes the view visible and fully opaque. At end it sets the view GONE, copies the top
 * margin back from the shared Ref.IntRef and returns the height to WRAP_CONTENT.
 */
package app.firmware.upgrade

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class CollapseAnimatorListener : AnimatorListenerAdapter {
    private final var topMarginSource: Ref.IntRef
    private final var view: View

    constructor(view2: android.view.View, topMarginSource2: Ref.IntRef) : super() {
        this.view = view2
        this.topMarginSource = topMarginSource2
    }

    public override fun onAnimationCancel(animation: android.animation.Animator) {
        super.onAnimationCancel(animation)
        // On cancel the view is hidden and its height reset, but the top margin keeps whatever
        // value the animation last set.
        this.view.setVisibility(8)
        this.view.getLayoutParams().height = -2
    }

    public override fun onAnimationEnd(animation: android.animation.Animator) {
        super.onAnimationEnd(animation)
        this.view.setVisibility(8)
        val layoutParams: android.view.ViewGroup.LayoutParams = this.view.getLayoutParams()
        // The view must sit in a LinearLayout, or this cast throws ClassCastException.
        val layoutParams2: ViewGroup.MarginLayoutParams = (layoutParams as LinearLayout.LayoutParams)
        layoutParams2.topMargin = this.topMarginSource.element
        this.view.getLayoutParams().height = -2
    }

    public override fun onAnimationStart(animation: android.animation.Animator) {
        super.onAnimationStart(animation)
        this.view.setAlpha(1.0f)
        this.view.setVisibility(0)
    }
}
