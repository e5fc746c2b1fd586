/*
 * Static version queries. The vendor OS version read from the build class is compared against a
 * threshold, and any error is logged and counts as false. Platform checks use
 * Build.VERSION.SDK_INT. UNSET_VERSION is fixed at 0.
 */
package app.version;

import android.os.Build;
import android.util.Log;

import com.oplus.os.OplusBuild;

import app.common2.StringUtils;

public final class VersionUtils {
    public static final int UNSET_VERSION;

    static {
        UNSET_VERSION = 0;
        isOs22OrLater();
        isOs22OrLater();
    }

    /**
     * Catching Throwable also covers errors raised when the build class cannot be loaded; in every
     * such case the result is false.
     */
    public static boolean isValbeRenVersionAtLeast(int i) {
        boolean z = false;
        try {
            if (OplusBuild.getOplusOSVERSION() >= i) {
                z = true;
            }
        } catch (Throwable th) {
            Log.d("VersionUtils", StringUtils.newBuilder("Get OsVersion Exception : ").append(th.toString()).toString());
        }
        return z;
    }

    public static boolean isOs22OrLater() {
        return isValbeRenVersionAtLeast(22);
    }

    /**
     * Same check as isValbeRenVersionAtLeast(23).
     */
    public static boolean isOs23OrLater() {
        boolean z = false;
        try {
            if (OplusBuild.getOplusOSVERSION() >= 23) {
                z = true;
            }
        } catch (Throwable th) {
            Log.d("VersionUtils", StringUtils.newBuilder("Get OsVersion Exception : ").append(th.toString()).toString());
        }
        return z;
    }

    public static boolean isAndroidSOrLater() {
        // Also true on a pre-release build whose codename is "S" while SDK_INT is still below 31.
        if (Build.VERSION.SDK_INT >= 31 || "S".equals(Build.VERSION.CODENAME)) {
            return true;
        }
        return false;
    }

    public static boolean isAndroid12OrLater() {
        // Needs API 31, the level of Android 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }
        return false;
    }
}
