/*
 * Always false, so the background check is never stopped from opening the Bluetooth permission
 * screen.
 */
package app.utils;

/**
 * Whether the background check may open the Bluetooth permission screen
 * (BluetoothBroadcastReceiver). Nothing in the tree blocks it, so it never is.
 */
public final class PermissionRequestGuard {
    private PermissionRequestGuard() {
    }

    public static boolean isBlocked() {
        return false;
    }
}
