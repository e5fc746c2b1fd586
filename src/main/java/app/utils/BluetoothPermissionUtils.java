/*
 * Checks runtime permissions against the global application context and returns true on releases
 * that grant the permission at install.
 */
package app.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission checks against the application context: the Bluetooth permissions of
 * Android 12 and later, and the notification permission of Android 13 and later (older releases
 * grant both at install).
 */
public final class BluetoothPermissionUtils {

    private BluetoothPermissionUtils() {
    }

    public static boolean hasPermission(String permission) {
        return AppContext.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        // From Android 12, both connect and scan must be granted; either one alone gives false.
        return hasPermission(Manifest.permission.BLUETOOTH_CONNECT) && hasPermission(Manifest.permission.BLUETOOTH_SCAN);
    }

    public static boolean hasNotificationPermission() {
        // Below Android 13 this returns true without asking the system.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || hasPermission(Manifest.permission.POST_NOTIFICATIONS);
    }
}
