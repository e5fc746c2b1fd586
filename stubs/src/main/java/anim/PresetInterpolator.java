package anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Stand-in for the vendor UI library's preset easing interpolator (used by the tool tip copy in
 * ui/tooltip): the vendor's curve table is not here, so every preset eases out along one cubic
 * Bezier curve.
 */
public class PresetInterpolator implements Interpolator {
    private final Interpolator curve = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    /** The preset number picks the vendor's curve; the stand-in has one curve for all. */
    public PresetInterpolator(int preset) {
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
