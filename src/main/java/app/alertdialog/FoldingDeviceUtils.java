/*
 * Static check that takes no instance. It asks the context's package manager whether the device
 * reports the hinge angle sensor feature.
 */
package app.alertdialog;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells a foldable phone: one with a hinge angle sensor. */
public final class FoldingDeviceUtils {
    private FoldingDeviceUtils() {
    }

    public static boolean isFoldingDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
