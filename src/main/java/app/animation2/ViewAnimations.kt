/*
 * Starts entrance animations on a group of views, chosen by a style name. animateViews first
 * checks that at least one view is not yet shown. It then does one of three things: passes all
 * views to ViewAnimationUtils2, starts the camera-based far-to-near Animations, or feeds each view
 * through a consumer that wraps one of the private animator objects. Four of those animators hide
 * the view first, then run ObjectAnimators on its absolute position (and for some, its scale), and
 * hand their listener an AnimatorFuture.
 */
package app.animation2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator
import app.device4.DressAcceptConsumer
import app.ui.dialog.AnimatorFuture
import app.dispatch2.AnimationInterpolators
import com.oplus.melody.alive.component.health.module.IndexedConsumer
import com.oplus.melody.alive.component.health.module.LambdaConsumer
import com.oplus.melody.component.discovery.FadeViewAnimatorListener
import com.oplus.melody.component.discovery.HideViewAnimatorListener
import com.oplus.melody.component.discovery.ScaleViewAnimatorListener
import com.oplus.melody.component.discovery.ShowViewAnimatorListener
import com.oplus.melody.component.discovery.ViewAnimationUtils2
import kotlin.jvm.internal.Lambda

public object ViewAnimations {
    /**
     * 执行动画
     *
     * @param views 要执行动画的视图，只要有一个未显示就会执行
     * @param style 动画类型，为空时使用 fadeIn
     */
    @JvmStatic
    fun animateViews(views: List<View>?, style: String?) {
        // A null list, an empty list, or a list whose views are all shown leaves everything
        // untouched. One view with isShown false is enough to animate the whole list, including
        // views that are already visible.
        if (views == null) {
            return
        }
        val v: View?
        v = views.firstOrNull { view -> !view.isShown }
        if (v == null) {
            return
        }
        // A null style falls back to fadeIn, and any unknown name takes the same
        // ViewAnimationUtils2 call in the else branch.
        val animationName = style ?: "fadeIn"
        when (animationName) {
            "fadeIn" -> ViewAnimationUtils2.animateViews(
                1,
                0, *views.toTypedArray()
            )

            "farToNearIn_1" -> if (views.size > 1) {
                // With two or more views, only the first two animate: the first gets the start
                // variant and the second the end variant. Any further views are left as they are.
                views[0].startAnimation(FarToNearStartAnimation())
                views[1].startAnimation(FarToNearEndAnimation())
            } else {
                // The list holds exactly one view here, because an empty list has already
                // returned. FarToNearInAnimator gives it the end variant alone.
                views.stream().forEach(IndexedConsumer(FarToNearInAnimator, 4))
            }

            "leftFlipIn" -> views.stream()
                .forEach(IndexedConsumer(LeftFlipInAnimator, 5))

            "centerFlipIn" -> views.stream()
                .forEach(DressAcceptConsumer(CenterFlipInAnimator, 3))

            "leftTopSlideIn" -> views.stream()
                .forEach(LambdaConsumer(LeftTopSlideInAnimator, 4))

            "leftSlideFlipIn" -> views.stream()
                .forEach(LambdaConsumer(LeftSlideFlipInAnimator, 3))

            "rightSlideIn" -> views.stream()
                .forEach(DressAcceptConsumer(RightSlideInAnimator, 2))

            "zoomIn" -> views.stream()
                .forEach(LambdaConsumer(ZoomInAnimator, 2))

            else -> ViewAnimationUtils2.animateViews(
                1,
                0, *views.toTypedArray()
            )
        }
    }

    private object FarToNearInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            view.startAnimation(FarToNearEndAnimation())
        }

    }

    private object LeftFlipInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            view.startAnimation(FlipAnimation())
        }
    }

    /**
     * Drops the view from Y = -1000 to Y = 0 while shrinking it from 1.3x to normal size. All
     * three animators share one curve and 1000 ms and run together. View.Y is an absolute
     * position, so the view ends at the parent's top edge, not at its laid-out top.
     */
    private object CenterFlipInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            val interpolator: PathInterpolator = PathInterpolator(0.1f, 0.0f, 0.3f, 1.0f)
            val trAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.Y, -1000f, 0f)
            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.3f, 1.0f)
            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.3f, 1.0f)
            trAnimator.interpolator = interpolator
            scaleXAnimator.interpolator = interpolator
            scaleYAnimator.interpolator = interpolator
            trAnimator.duration = 1000
            scaleXAnimator.duration = 1000
            scaleYAnimator.duration = 1000
            // The view is made INVISIBLE before the set starts, and nothing in this method shows
            // it again; that rests on the listener added to the set.
            view.visibility = View.INVISIBLE
            val set: AnimatorSet = AnimatorSet()
            val futureAnimator: AnimatorFuture = AnimatorFuture(set)
            set.addListener(ScaleViewAnimatorListener(view, futureAnimator))
            set.playTogether(trAnimator, scaleXAnimator, scaleYAnimator)
            set.start()
        }
    }

    /**
     * Slides the view along X from 1200 to 0 over 1000 ms. X is absolute, so the view finishes at
     * the parent's left edge.
     */
    private object RightSlideInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            val xAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.X, 1200f, 0f)
            AnimationInterpolators.setPathInterpolator(0.28f, 0.0f, 0.38f, 1.0f, xAnimator)
            xAnimator.duration = 1000
            view.visibility = View.INVISIBLE
            val futureAnimator: AnimatorFuture = AnimatorFuture(xAnimator)
            xAnimator.addListener(ShowViewAnimatorListener(view, futureAnimator))
            xAnimator.start()
        }
    }

    private object ZoomInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            ViewAnimationUtils2.playAppearAnimation(view)
        }
    }

    /**
     * Moves the view from (-200, -300) to (0, 0) while scaling it from 1.5x to 1.0x. Four
     * animators on one curve run together for 1500 ms each.
     */
    private object LeftTopSlideInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            val interpolator: PathInterpolator = PathInterpolator(0.1f, 0.0f, 0.3f, 1.0f)
            val xAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.X, -200f, 0f)
            val yAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.Y, -300f, 0f)
            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.5f, 1.0f)
            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.5f, 1.0f)
            xAnimator.interpolator = interpolator
            yAnimator.interpolator = interpolator
            scaleXAnimator.interpolator = interpolator
            scaleYAnimator.interpolator = interpolator
            xAnimator.duration = 1500
            yAnimator.duration = 1500
            scaleXAnimator.duration = 1500
            scaleYAnimator.duration = 1500
            view.visibility = View.INVISIBLE
            val set: AnimatorSet = AnimatorSet()
            val futureAnimator: AnimatorFuture = AnimatorFuture(set)
            set.addListener(HideViewAnimatorListener(view, futureAnimator))
            set.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator)
            set.start()
        }
    }

    /**
     * Plays X from -1500 to 0 together with a Y dip from 0 to 250 for 1600 ms, then Y back from
     * 250 to 0 in 900 ms, so the whole run lasts 2500 ms.
     */
    private object LeftSlideFlipInAnimator : Lambda<Unit>(1), Function1<View, Unit> {
        override fun invoke(view: View) {
            val interpolator: PathInterpolator = PathInterpolator(0.34f, 0.0f, 0.66f, 1.0f)
            val trXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.X, -1500f, 0f)
            val yAnimator1: ObjectAnimator = ObjectAnimator.ofFloat(view, View.Y, 0f, 250f)
            val yAnimator2: ObjectAnimator = ObjectAnimator.ofFloat(view, View.Y, 250f, 0f)
            trXAnimator.interpolator = interpolator
            yAnimator1.interpolator = interpolator
            yAnimator2.interpolator = interpolator
            trXAnimator.duration = 1600
            yAnimator1.duration = 1600
            yAnimator2.duration = 900
            view.visibility = View.INVISIBLE
            val sideSet: AnimatorSet = AnimatorSet()
            val flipSet: AnimatorSet = AnimatorSet()
            val futureAnimator: AnimatorFuture = AnimatorFuture(flipSet)

            // The listener is attached to the inner sideSet, so its callbacks follow the first
            // 1600 ms phase. The AnimatorFuture it receives wraps the outer flipSet.
            sideSet.addListener(FadeViewAnimatorListener(view, futureAnimator))

            sideSet.playTogether(trXAnimator, yAnimator1)
            flipSet.playSequentially(sideSet, yAnimator2)
            flipSet.start()
        }
    }
}
