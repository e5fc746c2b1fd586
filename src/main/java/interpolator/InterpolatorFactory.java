/*
 * Builds path interpolators from four control values; both methods create a new instance on every
 * call, and the values reach the platform constructor unchanged.
 */
package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The cubic Bezier easing curves of the app's animations.
 */
public final class InterpolatorFactory {

    private InterpolatorFactory() {
    }

    /** A curve from (0, 0) to (1, 1) through the control points (x1, y1) and (x2, y2). */
    public static PathInterpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static PathInterpolator createPathInterpolator(float x1, float y1, float x2, float y2) {
        return create(x1, y1, x2, y2);
    }
}
