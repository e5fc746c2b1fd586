/*
 * Sets the status and navigation bar colours of an activity, and does nothing when the activity is
 * null.
 */
package app.utils;

import android.app.Activity;

/**
 * Colours the system bars of a screen, e.g. the zen mode screen's background behind the status
 * and navigation bars.
 */
public final class SystemBarUtils {
    private SystemBarUtils() {
    }

    /** A null activity (a fragment no longer attached) leaves the bars as they are. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
