/*
 * Lists the app's package names and tells whether the running package has been disabled in
 * settings.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import app.utils.AppContext;

/**
 * The package names the program ships under, and whether the user has disabled it.
 */
public final class AppUtils {
    /**
     * Arrays.asList returns a fixed-size list: set works, but add and remove throw.
     */
    public static final List<String> PACKAGES = Arrays.asList("com.oplus.melody", "com.heytap.headset");

    private AppUtils() {
    }

    /** True when the app has been disabled in the system settings. */
    public static boolean isDisabled() {
        Context context = AppContext.context;
        // Reads the shared AppContext.context, which must be set before this call.
        int state = context.getPackageManager().getApplicationEnabledSetting(context.getPackageName());
        // Only the two DISABLED states count. DEFAULT, ENABLED and DISABLED_UNTIL_USED all give
        // false.
        return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }
}
