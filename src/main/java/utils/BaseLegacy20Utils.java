/*
 * Display helpers for activities: a large-screen test based on the smallest width, and a window
 * setting for display cutouts. packageNames is the very list object of AppUtils.PACKAGES, not a
 * copy.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.util.List;

/**
 * Display set-up that every activity gets: whether its density follows the screen width, and the
 * window adaptation made before the activity's window is built.
 */
public final class BaseLegacy20Utils {
    public static final List<String> packageNames = AppUtils.PACKAGES;

    private BaseLegacy20Utils() {
    }

    /**
     * On a large screen (smallest width 600dp or more) the density follows the screen width, so
     * the phone layouts keep their proportions.
     */
    public static boolean shouldUseWidthDensity(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp measures the shorter side and does not change with rotation. A
        // device whose shorter side is 600dp therefore counts in both orientations, while a phone
        // at 411dp never does.
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** Lets the activity's content reach into a display cutout on the short edges. */
    public static void adaptActivity(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The attributes object is changed in place, and then passed back with setAttributes,
        // which is what makes the window apply it.
        activity.getWindow().setAttributes(attributes);
    }
}
