package compat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Stand-in for the vendor ROM's platform compatibility calls, which only the vendor's framework
 * serves: whether the build is a debug build, the switch of a device between LE Audio and classic
 * Bluetooth, and the "stage protection" that keeps the app's process alive while an earphone link
 * is being set up. Elsewhere there is no mode switch and no such protection: the switch reports
 * unsupported and the protection calls only log.
 */
public final class PlatformCompat {
    private static final String TAG = "PlatformCompat";

    private PlatformCompat() {
    }

    /** True on an engineering or user-debug build of the system. */
    public static boolean isDebug() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    /** Whether the platform can switch a device between LE Audio and classic Bluetooth: not here. */
    public static boolean isSupported() {
        return false;
    }

    public static void addStageProtect(Context context) {
        Log.d(TAG, "addStageProtect: no stage protection on this platform");
    }

    public static void removeStageProtect(Context context) {
        Log.d(TAG, "removeStageProtect: no stage protection on this platform");
    }
}
