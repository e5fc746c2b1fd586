package shadow;

import android.os.Build;
import android.view.View;

/**
 * Stand-in for the vendor UI library's shadow helper (shadow.ShadowHelper; also imported as n4.ShadowHelper):
 * gives a view an elevation shadow of a colour, through the platform's outline shadows.
 */
public final class ShadowHelper {
    private ShadowHelper() {
    }

    /**
     * Raises the view by the shadow size with the spot shadow in the colour; before Android P, whose
     * shadows cannot be coloured, it uses the lower size instead.
     */
    public static void applyShadow(View view, int shadowSize, int color, int lowerPShadowSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setElevation(shadowSize);
            view.setOutlineSpotShadowColor(color);
        } else {
            view.setElevation(lowerPShadowSize);
        }
    }

    public static void setSpotShadowColor(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(color);
        }
    }

    public static void setAmbientShadowColor(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineAmbientShadowColor(color);
        }
    }

    public static void setForceDarkAllowed(View view, boolean allowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allowed);
        }
    }
}
