/*
 * Answers feature questions from package names: whether a given other package is installed, and
 * whether this app runs under one package name.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** What the app may offer, told by the package it runs as and the apps beside it. */
public final class PackageFeatures {
    private static final String MY_DEVICES_PACKAGE = "com.heytap.mydevices";

    private PackageFeatures() {
    }

    /** True when the system "my devices" app, which shows the device cards, is installed. */
    public static boolean isMyDeviceSupported(Context context) {
        try {
            // Only whether the lookup succeeds matters; the PackageInfo it returns is thrown away.
            context.getPackageManager().getPackageInfo(MY_DEVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the app runs as the OPPO earphones package. */
    public static boolean isOppoPodsPackage(Context context) {
        // equals is called on the constant, so a null package name gives false instead of
        // throwing.
        return "com.coloros.oppopods".equals(context.getPackageName());
    }
}
