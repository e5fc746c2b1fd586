package chartutils;

import android.content.res.Resources;

/**
 * Stand-in for MPAndroidChart's unit helper under the name the tree's chart/ copy imports
 * (chartutils.DisplayUtils; the library's Utils.convertDpToPixel).
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Pixels of the given dp on this device's display. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
