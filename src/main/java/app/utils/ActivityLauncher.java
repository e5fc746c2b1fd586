/*
 * Wraps activity launches so that a missing or forbidden target gives false and a log entry
 * instead of an exception. It also sorts screens by the configuration's smallest width and the
 * hinge sensor feature. The two tests combine: a hinge with at least 600 dp smallest width is
 * unfolded, a hinge below that is folded, and a large screen without a hinge is a tablet. Every
 * check reads the current configuration on each call, so the answers follow folding without any
 * cached state.
 */
package app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * Starts activities without letting a missing target crash the caller, and answers the screen
 * questions the layouts ask: large screen, foldable (folded or unfolded), tablet, multi-window,
 * landscape.
 */
public final class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";
    /** Smallest width, in dp, from which a screen counts as large (tablet or unfolded). */
    private static final int LARGE_SCREEN_DP = 600;

    private ActivityLauncher() {
    }

    /** Outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK; false when nothing handles it. */
    public static boolean startActivity(Context context, Intent intent) {
        // A null context or intent returns false before anything is changed.
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an activity, such as the application context,
            // needs a new task. The flag is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.error(TAG, "startActivity failed: " + intent, e);
            return false;
        }
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.error(TAG, "startActivityForResult failed: " + intent, e);
            return false;
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Example: a smallestScreenWidthDp of 411 gives false, and 600 or more gives true.
        // Smallest width does not depend on orientation, so rotating the phone leaves the answer
        // unchanged.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    /** A device with a hinge. */
    public static boolean isFoldDevice(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isTablet(Context context) {
        return isLargeScreen(context) && !isFoldDevice(context);
    }

    public static boolean isUnfolded(Context context) {
        return isFoldDevice(context) && isLargeScreen(context);
    }

    public static boolean isFolded(Context context) {
        return isFoldDevice(context) && !isLargeScreen(context);
    }

    /** Split screen, free-form or another multi-window mode. */
    public static boolean isInMultiWindow(Context context) {
        // Any context that is not an activity, null included, gives false, because only an
        // Activity can report its window mode.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
