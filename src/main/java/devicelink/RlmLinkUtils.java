/*
 * Helpers for opening a companion link app from a device screen. isAppInstalled probes the package
 * manager. startRlmLinkActivity uses it to choose between launching the app's splash activity with
 * the device MAC as an extra and opening the store page for that package.
 * RegionUtils.isDomesticVersion() decides which package is tried. isFlagSet reads a single bit
 * from a byte array.
 */
package devicelink;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import app.utils.ActivityLauncher;
import app.utils.Logger2;
import app.utils2.RegionUtils;

public final class RlmLinkUtils {

    /**
     * Returns false for an empty name without querying; a null name throws at isEmpty. Any failure
     * from getPackageInfo, including the not-found exception raised for an absent package, is
     * logged and leaves packageInfo null, so the method returns false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger2.e("RlmProducts", "checkAppInstalled error", e);
        }
        return packageInfo != null;
    }

    /**
     * True only when the array has at least 15 bytes and the lowest bit of byte 14 is set; for
     * example 0x03 there gives true and 0x02 gives false. A shorter array gives false rather than
     * throwing.
     */
    public static boolean isFlagSet(byte[] extra) {
        return extra.length > 14 && (extra[14] & 1) == 1;
    }

    // Opens the link app for the current region, or its store page when it is not installed.
    @SuppressLint("QueryPermissionsNeeded")
    public static void startRlmLinkActivity(Context context, String deviceMac) {
        // A null context returns silently, and exceptions from the launch itself are caught and
        // logged below.
        if (context == null) {
            return;
        }
        try {
            if (RegionUtils.isDomesticVersion()) {
                if (isAppInstalled(context, "com.realme.link")) {
                    Intent intent = new Intent();
                    intent.putExtra("pods_device_mac_key", deviceMac);
                    intent.setComponent(new ComponentName("com.realme.link", "com.realme.ui.SplashActivity"));
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work when the given context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityLauncher.startActivity(context, intent);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=com.realme.link"));
                    ActivityLauncher.startActivity(context, intent);
                }
            } else if (isAppInstalled(context, "com.realme.linkcn")) {
                Intent intent = new Intent();
                intent.putExtra("pods_device_mac_key", deviceMac);
                intent.setComponent(new ComponentName("com.realme.linkcn", "com.realme.ui.SplashActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startActivity(context, intent);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.realme.linkcn"));
                ActivityLauncher.startActivity(context, intent);
            }
        } catch (Exception e) {
            Logger2.e("RlmProducts", "startRLMLinkActivity error", e);
        }
    }
}
