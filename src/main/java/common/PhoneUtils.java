package common;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the phone that the screens ask for. */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
