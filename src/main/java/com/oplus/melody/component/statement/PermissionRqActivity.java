/*
 * Turns the requested types into platform permissions and asks for all of them in one system
 * request. A result with a permission refused and no rationale left shows a non-cancelable dialog,
 * whose buttons receive RationaleCallback or PermittedCallback holding this activity. Every other
 * result, an empty list and a settings return under code 1002 all end in handlePermitted, which
 * only finishes the activity.
 */
package com.oplus.melody.component.statement;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.twspods.R;

import java.util.ArrayList;
import java.util.List;

import activity.BaseActivity;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import ui.dialog.PrimaryDialogClickListener;
import ui.dialog.SecondaryDialogClickListener;

/**
 * The "/permission" page: asks for the runtime permissions named by type in the "key_permissions"
 * list of its "route_value" bundle (type_bluetooth, type_notifications, type_location). A
 * permission refused for good leads to a dialog that offers the app's system settings. The caller
 * reads the permissions again when this page finishes.
 */
public class PermissionRqActivity extends BaseActivity {
    private static final String TAG = "PermissionRqActivity";
    private static final int REQUEST_CODE = 1001;

    /** Target of the rationale dialog's settings button. */
    public static final class RationaleCallback {
        public final Activity activity;

        public RationaleCallback(Activity activity) {
            this.activity = activity;
        }
    }

    /** Target of the rationale dialog's cancel button. */
    public static final class PermittedCallback {
        public final Activity activity;

        public PermittedCallback(Activity activity) {
            this.activity = activity;
        }
    }

    /** The permission flow is over, granted or not: the page closes. */
    public static void handlePermitted(Activity activity) {
        Logger2.debug(TAG, "handlePermitted");
        activity.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle value = getIntent().getBundleExtra("route_value");
        // A missing bundle or list leaves types null; that gives no permissions and an immediate
        // finish.
        ArrayList<String> types = value == null ? null : value.getStringArrayList("key_permissions");
        List<String> permissions = new ArrayList<>();
        if (types != null) {
            for (String type : types) {
                addPermissions(type, permissions);
            }
        }
        Logger2.debug(TAG, "onCreate types=" + types + " permissions=" + permissions);
        if (permissions.isEmpty()) {
            handlePermitted(this);
            return;
        }
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    private static void addPermissions(String type, List<String> permissions) {
        // A switch on a null String throws NullPointerException, so a null entry in the list makes
        // onCreate fail.
        switch (type) {
            case "type_bluetooth":
                // Before Android 12 Bluetooth needs no runtime permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Example: a request of only type_bluetooth on API 30 adds nothing, so
                    // onCreate finishes without asking.
                    permissions.add("android.permission.BLUETOOTH_SCAN");
                    permissions.add("android.permission.BLUETOOTH_CONNECT");
                }
                return;
            case "type_notifications":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add("android.permission.POST_NOTIFICATIONS");
                }
                // The flag is cleared on every release, even below Android 13 where nothing is
                // added, and before the user has answered.
                BleSupportChecker.setFirstRequestNotificationPermission(false);
                return;
            case "type_location":
                permissions.add("android.permission.ACCESS_FINE_LOCATION");
                // Marked while the list is being built, before the user answers the request.
                BleSupportChecker.setFirstRequestPermissionDone();
                return;
            default:
                // An unknown type adds nothing, so the others in the list are still requested.
                Logger2.warn(TAG, "unknown permission type " + type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission still missing whose rationale the system no longer shows was refused for
        // good: only the settings page can grant it now.
        for (String permission : permissions) {
            // If the request is interrupted, the platform hands back empty arrays, the loop does
            // nothing and the page finishes. Example: SCAN granted and CONNECT refused with "don't
            // ask again" skips SCAN and stops at CONNECT.
            if (!BluetoothPermissionUtils.hasPermission(permission) && !shouldShowRequestPermissionRationale(permission)) {
                // Returning after the first match shows one dialog, however many permissions were
                // refused for good.
                showRationale();
                return;
            }
        }
        handlePermitted(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back from the app's settings page, opened by the rationale dialog.
        if (requestCode == 1002) {
            handlePermitted(this);
        }
    }

    private void showRationale() {
        // Not cancelable, so back or an outside tap cannot dismiss it and one of the two buttons
        // must be pressed. Each listener gets its callback object and 0.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.melody_common_permission_rationale)
                .setPositiveButton(R.string.melody_common_go_to_settings, new PrimaryDialogClickListener(new RationaleCallback(this), 0))
                .setNegativeButton(R.string.dialog_cancel, new SecondaryDialogClickListener(new PermittedCallback(this), 0))
                .setCancelable(false)
                .create();
        dialog.show();
    }
}
