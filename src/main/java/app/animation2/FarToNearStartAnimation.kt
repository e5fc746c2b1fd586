/*
 * Runs the same two-second camera slide as the end variant, but wraps the matrix between
 * horizontal shifts of half the parent width.
 */
package app.animation2

import android.graphics.Camera
import android.graphics.Matrix
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.view.animation.Transformation

class FarToNearStartAnimation (
) : Animation() {
    var camera: Camera = Camera()
    var pivotX: Float = 0f

    override fun applyTransformation(interpolatedTime: Float, matrix: Transformation?) {
        val m: Matrix? = matrix?.matrix
        camera.save()
        camera.translate(0f, 335 * (1 - interpolatedTime), -600 * (1 - interpolatedTime))
        camera.getMatrix(m)
        camera.restore()
        // preTranslate(pivotX) followed by postTranslate(-pivotX) gives T(-pivotX)·M·T(pivotX), so
        // the camera matrix acts about x = -pivotX. For a parent 1080 px wide, that is x = -540.
        m?.preTranslate(pivotX, 0f)
        m?.postTranslate(-pivotX, 0f)
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        duration = 2000
        fillAfter = true
        interpolator = PathInterpolator(0.17f, 0.82f, 0.67f, 1.0f)
        pivotX = parentWidth / 2f
    }
}
