/*
 * Builds and starts a 200 ms eased animator from 0 to 1 on the fragment's animView. It returns a
 * future that ShowAnimationListener completes with 0 when the animation ends.
 */
package app.hearing2

import android.animation.ValueAnimator
import interpolator.InterpolatorFactory
import app.firmware.upgrade.ViewAnimatorUpdater
import app.ui.dialog.AnimatorFuture
import kotlin.jvm.internal.Lambda

class CreateFadeAnimationLambda(val fragment: GoldHearingDetectFragmentV2) : Lambda<AnimatorFuture>(1),
    (Int) -> AnimatorFuture {
    override fun invoke(p1: Int): AnimatorFuture {
        val view = fragment.animView

        val fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200)
        fadeAnimator.setInterpolator(InterpolatorFactory.create(0.4f, 0.0f, 0.6f, 1.0f))
        // The future exists before the listeners so it can be passed to ShowAnimationListener. The
        // Int argument is not used.
        val animatorFuture = AnimatorFuture(fadeAnimator)
        fadeAnimator.addUpdateListener(
            ViewAnimatorUpdater(
                view,
                2
            )
        )
        fadeAnimator.addListener(ShowAnimationListener(view, animatorFuture))
        fadeAnimator.start()
        return animatorFuture
    }
}
