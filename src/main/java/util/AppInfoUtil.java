/*
 * Reads the app's identity from the package manager: the app code from manifest meta-data, the
 * version name, the package name and the label. getAppCode looks first in the shared appCodes map,
 * keyed by the Application object. Only on a miss does it read the manifest, and it never writes
 * that result back into the map. Lookups fall back to an empty string when the package or value is
 * missing.
 */
package util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's identity as the tracking reads it: its app code (the manifest meta-data "AppCode",
 * kept per application once TrackManager.init has mapped it), package name, version and label.
 */
public final class AppInfoUtil {
    /**
     * ConcurrentHashMap lets threads read and fill the map at once. It rejects null keys and
     * values, so only real Application objects and codes can be stored.
     */
    public static final Map<Application, String> appCodes = new ConcurrentHashMap<>();

    private AppInfoUtil() {
    }

    /** Empty when the manifest names no app code. */
    public static String getAppCode(Context context) {
        Context app = context.getApplicationContext();
        // When the application context is not an Application, as with some test contexts, the
        // cache is skipped and the manifest is read every time.
        String code = app instanceof Application ? appCodes.get(app) : null;
        if (code != null) {
            return code;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns whatever type the manifest value was parsed as, so a numeric
            // AppCode of 1234 comes back as an Integer and String.valueOf turns it into "1234".
            Object value = metaData != null ? metaData.get("AppCode") : null;
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Empty when the package is not found. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is optional in the manifest and can be null, which also gives an empty
            // string.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel falls back to the package name when the application declares no label.
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }
}
