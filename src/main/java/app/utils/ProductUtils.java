/*
 * Reports facts about the phone and build: the model key, always Build.MODEL, and whether the
 * build is an export one. With supportedDeviceKeys empty, no model ever matches it.
 */
package app.utils;

import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.Set;


/**
 * Facts about the phone and the build that product features depend on.
 */
public final class ProductUtils {

    /** Phone models that get the international features; none is listed in this build. */
    public static final Set<String> supportedDeviceKeys = Collections.emptySet();

    private ProductUtils() {
    }

    /** The key of the phone model, as supportedDeviceKeys lists it. */
    public static String getDeviceKey(Context context) {
        // The context is not used, and the key is the same for every caller.
        return Build.MODEL;
    }

    /** Export builds keep the older statement version (v1.1). */
    public static boolean isOldVersion() {
        // Follows AppConfig2's isExport flag, so export and non-export builds differ here.
        return config.AppConfig2.getInstance().isExport();
    }
}
