/*
 * Brackets an expand animation. At start the view becomes VISIBLE but fully transparent. On end or
 * cancel its height returns to WRAP_CONTENT with a new layout pass, which drops the fixed animated
 * height.
 */
package app.firmware.upgrade

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ExpandAnimatorListener : AnimatorListenerAdapter {
    private final var view: View

    constructor(view2: android.view.View) : super() {
        this.view = view2
    }

    public override fun onAnimationCancel(animation: android.animation.Animator) {
        super.onAnimationCancel(animation)
        this.view.getLayoutParams().height = -2
        this.view.requestLayout()
    }

    public override fun onAnimationEnd(animation: android.animation.Animator) {
        super.onAnimationEnd(animation)
        this.view.getLayoutParams().height = -2
        this.view.requestLayout()
    }

    public override fun onAnimationStart(animation: android.animation.Animator) {
        super.onAnimationStart(animation)
        // Alpha starts at 0, so the view stays unseen until something else raises it.
        this.view.setAlpha(0.0f)
        this.view.setVisibility(0)
    }
}
