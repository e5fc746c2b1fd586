/*
 * Moves a view through a 3D offset that shrinks to nothing over the animation. initialize fixes
 * the timing and sets the pivot from the parent's size. Each frame, applyTransformation builds the
 * transform matrix from a Camera offset and shifts it about that pivot.
 */
package app.animation2

import android.graphics.Camera
import android.graphics.Matrix
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.view.animation.Transformation

class FlipAnimation : Animation() {
    /**
     * Overwritten in initialize with the parent's width and height, so values set on these before
     * initialize have no effect.
     */
    var pivotX = 0f
    var pivotY = 0f

    private val camera = Camera()

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        duration = 2000
        fillAfter = true
        // Interpolated time follows this cubic curve, so the shrinking offset is not linear in
        // clock time.
        interpolator = PathInterpolator(0.1f, 0.0f, 0.3f, 1f)
        pivotX = parentWidth.toFloat()
        pivotY = parentHeight.toFloat()
    }

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        val matrix: Matrix? = transformation?.matrix

        // save and restore keep the shared Camera from accumulating translations across frames.
        camera.save()
        // The offset scales with 1 - t: t=0 gives (-230, 0, -400), t=0.5 gives (-115, 0, -200),
        // and t=1 gives zero, leaving the view untransformed at the end.
        camera.translate(-230 * (1 - interpolatedTime), 0f, -400 * (1 - interpolatedTime))
        camera.getMatrix(matrix)
        camera.restore()
        // The pre and post translations make the camera transform act about the point (pivotX, 1.2
        // × pivotY) instead of the view's origin.
        matrix?.preTranslate(-pivotX, -pivotY * 1.2f)
        matrix?.postTranslate(pivotX, pivotY * 1.2f)
    }
}
