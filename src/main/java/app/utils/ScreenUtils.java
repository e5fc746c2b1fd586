/*
 * Reads screen size and density and sets system-bar colours and flags. The density methods compare
 * the smaller side of the current mode's physical size with the smaller side of the real display
 * size, so a lowered resolution gives a scaled density, and the physical resolution gives -1. Both
 * depend on AppContext.context and return -1 until it is set. supportResolutionSwitch is only a
 * shared cache for callers.
 */
package app.utils;

import androidx.preference.PreferenceGroup;
import androidx.preference.Preference;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;

/**
 * Screen helpers: the size of the screen, the display density before and after a resolution
 * switch, and the colours and flags of the system bars.
 */
public final class ScreenUtils {

    /** Whether the screen offers more than one resolution; null until BaseActivity has checked. */
    public static Boolean supportResolutionSwitch;

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Comes from the context's current metrics, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The density that the device starts with, before any user or resolution change. */
    public static int getInitialDisplayDensity() {
        // DENSITY_DEVICE_STABLE ignores user display-size changes.
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * The density that keeps the initial density's layout at a screen width of widthPixels (the
     * smaller side), or -1 when the physical size of the screen is unknown.
     */
    public static int getDensityForWidth(int widthPixels) {
        int physical = physicalWidth();
        if (physical <= 0 || widthPixels <= 0) {
            return -1;
        }
        // Multiplying as float before dividing avoids integer truncation. With stable density 480,
        // physical width 1440 and width 1080, round(480 × 1080 / 1440) gives 360.
        return Math.round((float) getInitialDisplayDensity() * widthPixels / physical);
    }

    /** The density for the resolution now set, or -1 when it is the physical one. */
    public static int getDensityFromSwitch() {
        Display display = defaultDisplay();
        if (display == null) {
            return -1;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // Taking the smaller side makes the result independent of orientation.
        int current = Math.min(metrics.widthPixels, metrics.heightPixels);
        // -1 when the current width equals the physical width, so callers keep the default
        // density.
        return current == physicalWidth() ? -1 : getDensityForWidth(current);
    }

    private static Display defaultDisplay() {
        // Null before AppContext.context is set, which makes both density methods return -1.
        Context context = AppContext.context;
        DisplayManager manager = context != null ? context.getSystemService(DisplayManager.class) : null;
        return manager != null ? manager.getDisplay(Display.DEFAULT_DISPLAY) : null;
    }

    private static int physicalWidth() {
        Display display = defaultDisplay();
        if (display == null) {
            return -1;
        }
        Display.Mode mode = display.getMode();
        // The smaller physical side of the active mode, matching the min taken from the real
        // metrics.
        return Math.min(mode.getPhysicalWidth(), mode.getPhysicalHeight());
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Dark icons on a light navigation bar, or light icons. */
    public static void setLightNavigation(Activity activity, boolean light) {
        setFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }

    /**
     * Draws the content behind the system bars: under the status bar when fullscreen, with a
     * transparent status bar, and dark icons on the status and navigation bars when asked.
     */
    public static void applyImmersive(Activity activity, boolean fullscreen, boolean transparentStatusBar,
            boolean lightStatusBar, boolean lightNavigation) {
        Window window = activity.getWindow();
        setFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, fullscreen);
        if (transparentStatusBar) {
            // 0 is fully transparent in ARGB.
            window.setStatusBarColor(0);
        }
        // A false argument clears the flag, so each call sets every light-bar flag explicitly
        // rather than keeping earlier ones.
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar);
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightNavigation);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Read-modify-write keeps the other visibility flags. Setting a flag that is already set,
        // or clearing one that is already clear, changes nothing.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    /** Takes the preference out of its screen; null is ignored. */
    public static void removePreference(Preference preference) {
        // A preference not attached to any group has no parent and is left alone.
        PreferenceGroup parent = preference == null ? null : preference.getParent();
        if (parent != null) {
            parent.removePreference(preference);
        }
    }
}
