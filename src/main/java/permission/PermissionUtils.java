/*
 * Checks through PackageManager that every permission in the manifest is currently granted, using
 * the context from AppContext.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.utils.AppContext;
import app.utils.Logger2;

/**
 * Permission checks over the permissions that the app's manifest requests.
 */
public final class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private PermissionUtils() {
    }

    /** True when every permission that the app requests is granted; false if they can't be read. */
    public static boolean isAllPermissionsGranted() {
        Context context = AppContext.getContext();
        try {
            // GET_PERMISSIONS fills requestedPermissions together with its parallel flags array;
            // the catch covers only this package lookup.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                // An app that requests no permissions has nothing left to grant, so the result is
                // true.
                return true;
            }
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                // Flag i belongs to permission i. Example: flags {GRANTED, 0} return false at
                // index 1; the first permission without the granted bit ends the loop.
                if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e(TAG, "isAllPermissionsGranted " + e);
            return false;
        }
    }
}
