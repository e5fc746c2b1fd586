/*
 * Eases a view in over two seconds with a camera translation that starts at (0, 335, -600) and
 * shrinks linearly to zero. The perspective matrix is taken about a point 1.5 parent widths to the
 * right.
 */
package app.animation2

import android.graphics.Camera
import android.graphics.Matrix
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.view.animation.Transformation

class FarToNearEndAnimation : Animation() {
    var camera: Camera = Camera()
    var width: Float = 0f

    override fun applyTransformation(interpolatedTime: Float, matrix: Transformation?) {
        val m: Matrix? = matrix?.matrix
        camera.save()
        // At interpolatedTime 0.5 the offset is (0, 167.5, -300), and at 1 it is zero, so the view
        // ends untransformed.
        camera.translate(0f, 335 * (1 - interpolatedTime), -600 * (1 - interpolatedTime))
        camera.getMatrix(m)
        camera.restore()
        // Wrapping between opposite shifts makes the matrix act about x = 1.5 × width instead of x
        // = 0. Width stays 0 until initialize runs.
        m?.preTranslate(-1.5f * width, 0f)
        m?.postTranslate(1.5f * width, 0f)
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        duration = 2000
        fillAfter = true
        interpolator = PathInterpolator(0.17f, 0.82f, 0.67f, 1.0f)
        this.width = parentWidth.toFloat()
    }
}
