/*
 * Rebuilds its shape on every bounds change, so the rounding always follows the current size.
 */
package ui.drawable

import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import kotlin.math.min

/**
 * Shape drawable whose corner radius is half of its shorter side
 */
class RoundRectShapeDrawable : ShapeDrawable() {
    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Example: bounds of 200 by 80 give radius 40, so the short ends become half circles. All
        // eight values use that radius because RoundRectShape takes an x and a y radius per
        // corner, and null inner arguments keep the shape filled.
        val roundRadius = min(
                bounds.right - bounds.left,
                bounds.bottom - bounds.top
        ) / 2f
        val radii = floatArrayOf(
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius
        )
        shape = RoundRectShape(radii, null, null)
    }
}
