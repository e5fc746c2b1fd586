/*
 * True only below API 31 (Android 12, VERSION_CODES.S), where scanning still needs location.
 */
package app.utils2;

import android.os.Build;

/**
 * Whether Bluetooth scanning needs the location permission: it does before Android 12, which
 * brought the separate Bluetooth scan permission.
 */
public final class LocationPermissionChecker {
    private LocationPermissionChecker() {
    }

    public static boolean isLocationPermissionRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }
}
