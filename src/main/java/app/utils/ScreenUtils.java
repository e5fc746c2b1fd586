package app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

/**
 * Window and display helpers: system bar colours, screen size and the display density that
 * BaseActivity applies.
 */
public final class ScreenUtils {
    /** Whether the display offers more than one resolution; null until BaseActivity has looked. */
    public static Boolean supportResolutionSwitch;

    private ScreenUtils() {
    }

    /** The density the device shipped with, before any user change. */
    public static int getInitialDisplayDensity() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * The density that the system resolution switch sets, -1 for none. Stand-in: the resolution
     * switch is a setting of the vendor ROM, which this host does not have.
     */
    public static int getDensityFromSwitch() {
        return -1;
    }

    /**
     * The density defined for a screen of this width in pixels, -1 for none. Stand-in: the table
     * belongs to the vendor ROM, so every width falls back to the initial density.
     */
    public static int getDensityForWidth(int widthPixels) {
        return -1;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setLightNavigation(Activity activity, boolean light) {
        setSystemUiFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }

    /**
     * Lets the window draw its own bar backgrounds (status and navigation colours apply), with
     * dark status bar icons when lightStatusBar is set. The content stays below the bars.
     */
    public static void applyImmersive(Activity activity, boolean statusBar, boolean navigationBar, boolean drawBackgrounds, boolean lightStatusBar) {
        Window window = activity.getWindow();
        if (drawBackgrounds) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (statusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (navigationBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar);
    }

    private static void setSystemUiFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    /** Takes the preference out of its screen; null is ignored. */
    public static void removePreference(Preference preference) {
        PreferenceGroup parent = preference == null ? null : preference.getParent();
        if (parent != null) {
            parent.removePreference(preference);
        }
    }
}
