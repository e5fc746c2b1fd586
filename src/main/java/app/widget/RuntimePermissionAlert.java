/*
 * Requests Android runtime permissions on behalf of either a Fragment or a ComponentActivity, and
 * also opens the permission screen or the app's system settings page. checkAndRequest drops
 * permissions that are already held and asks for the rest with request code 1001. It reports true
 * only when nothing is left to ask for.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.common2.StringUtils;
import app.finddevice.FindDeviceFragment;
import app.task.ConfigConstants;
import app.utils.ActivityLauncher;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import ui.navigation.MelodyUiManager;
import util.CollectionUtils;

@SuppressLint({"NewApi"})
public class RuntimePermissionAlert {
    public ComponentActivity activity;
    public PermissionCallback callback;
    public Fragment fragment;
    // Chooses which host requestPermissionsCompat uses. Only the ComponentActivity constructor
    // sets it to true.
    public boolean useActivity = false;

    public interface PermissionCallback {
    }

    // Takes the fragment's current activity. It may be null if the fragment is not attached yet.
    public RuntimePermissionAlert(Fragment fragment, PermissionCallback callback) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.callback = callback;
    }

    public RuntimePermissionAlert(ComponentActivity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.useActivity = true;
    }

    // Navigates to the "/permission" route, passing the bundle as the "route_value" extra and
    // forwarding requestCode to the navigation.
    public static void show(Context context, Bundle bundle, int requestCode) {
        MelodyUiManager.RouteBuilder routeBuilder = MelodyUiManager.getInstance().resolveRoute("/permission");
        routeBuilder.intent.putExtra("route_value", (Parcelable) bundle);
        routeBuilder.doNavigate(context, null, requestCode);
    }

    // Opens this package's application-details settings page with request code 1002. If no
    // activity can handle the intent, the error is logged instead of thrown.
    public static void jumpToAppSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            ActivityLauncher.startActivityForResult(activity, intent, 1002);
        } catch (ActivityNotFoundException e) {
            Logger2.error("RuntimePermissionHelper", StringUtils.newBuilder("jumpToApplicationSettings e = ").append(e.getMessage()).toString());
        }
    }

    // Sends the request through the chosen host. If that host is null, the call is silently
    // skipped.
    public final void requestPermissionsCompat(String[] permissions, int _requestCode) {
        if (this.useActivity) {
            ComponentActivity componentActivity = this.activity;
            if (componentActivity != null) {
                componentActivity.requestPermissions(permissions, _requestCode);
                return;
            }
            return;
        }
        Fragment fragment = this.fragment;
        if (fragment != null) {
            fragment.requestPermissions(permissions, _requestCode);
        }
    }

    // Removes already-granted entries from the caller's list in place, so the caller sees the list
    // shrink. The list must not be null, because isEmpty is called on it below.
    public boolean checkAndRequest(ArrayList<String> permissions) {
        if (!CollectionUtils.isNullOrEmpty(permissions)) {
            Iterator<String> it = permissions.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (BluetoothPermissionUtils.hasPermission(next)) {
                    it.remove();
                }
            }
        }
        // Example: for [A, B] where A is already granted, only [B] is requested with code 1001 and
        // the method returns false. The result then arrives through the host's permission
        // callback.
        if (!permissions.isEmpty()) {
            String[] _permissions = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                _permissions[i] = permissions.get(i);
            }
            requestPermissionsCompat(_permissions, 1001);
            return false;
        }
        PermissionCallback permissionCallback = this.callback;
        if (permissionCallback != null) {
            // Any callback that is not a ConfigConstants makes this cast throw a
            // ClassCastException.
            ConfigConstants fragmentPermissionCallback = (ConfigConstants) permissionCallback;
            Objects.requireNonNull(fragmentPermissionCallback);
            ArrayList<String> requiredPermissions = FindDeviceFragment.REQUIRED_PERMISSIONS;
        }
        return true;
    }
}
