/*
 * Derives region and variant checks from the export flag, the package variant and the API level.
 */
package app.utils2;

import android.os.Build;

import app.utils.AppConfig2;
import app.utils.AppContext;

public final class RegionUtils {
    public static boolean isDomesticVersion() {
        return config.AppConfig2.getInstance().isExport();
    }

    public static boolean isLegacyStatementNotRequired() {
        return !AppConfig2.isVariantA(AppContext.context) || Build.VERSION.SDK_INT < 33;
    }

    /** The melody package (variant A) in a build that is not for export. */
    public static boolean isDomesticMelody() {
        return AppConfig2.isVariantA(AppContext.context) && !isDomesticVersion();
    }

    /**
     * True only for variant A, a non-export build and API 33 or later.
     */
    public static boolean isNotificationPermissionRequired() {
        return isDomesticMelody() && Build.VERSION.SDK_INT >= 33;
    }

    /**
     * True only when the build is not export, the package is not variant C, and it is not the
     * hey-melody package.
     */
    public static boolean isOverseasVersion() {
        return (isDomesticVersion() || AppConfig2.isVariantC(AppContext.context) || AppConfig2.isHeyMelodyPackage(AppContext.context)) ? false : true;
    }
}
