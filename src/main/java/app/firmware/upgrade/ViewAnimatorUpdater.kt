/*
 * Applies each animation frame to a view according to mode. Modes 0 and 1 both set the height from
 * the animated value and request layout, and every other mode sets alpha instead.
 */
package app.firmware.upgrade

import android.animation.ValueAnimator
import android.view.View

class ViewAnimatorUpdater : ValueAnimator.AnimatorUpdateListener {
    private final var mode: Int
    private final var view: View

    constructor(view: android.view.View, mode: Int) : super() {
        this.mode = mode
        this.view = view
    }

    public override fun onAnimationUpdate(animation: android.animation.ValueAnimator) {
        when (this.mode) {
            0 -> {
                var height: Int
                val layoutParams: android.view.ViewGroup.LayoutParams = this.view.getLayoutParams()
                // The animated value must be a Float or the cast throws. toInt truncates toward
                // zero, so 120.7 gives a height of 120.
                height = ((animation.getAnimatedValue() as Float) as Number).toInt()
                layoutParams.height = height
                this.view.requestLayout()
            }

            1 -> {
                var height: Int
                val layoutParams: android.view.ViewGroup.LayoutParams = this.view.getLayoutParams()
                height = ((animation.getAnimatedValue() as Float) as Number).toInt()
                layoutParams.height = height
                this.view.requestLayout()
            }

            else -> {
                val value: Any? = animation.getAnimatedValue()
                // A null value skips the frame and leaves alpha unchanged.
                if (value !== null) {
                    this.view.setAlpha(value as Float)
                }
            }
        }
    }
}
