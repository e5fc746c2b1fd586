/*
 * Follows the permission path of the detail screen. After the earphone connects, the notification
 * and both Bluetooth permissions are taken back. The detail page is opened for the earphone's
 * address and is expected to start PermissionRqActivity for a result. That page asks for all three
 * permissions in one request, gets them all granted through the Android callback and finishes. The
 * launcher then receives a canceled result and, now that the permissions are held, still shows its
 * detail fragment for the address.
 */
package com.oplus.melody.component.statement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;


/** The launcher lacking Bluetooth permission asks for it on "/permission"; once granted, it opens the detail page. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRqActivityTest {

    @Test
    public void requestsMissingPermissionsAndReportsBack() {
        ConnectedEarphone.connect();
        // The permissions are taken back after the earphone connected.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The address goes under "device_mac_info", the same key that ConnectedEarphone.route
        // passes to the route table.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailMainActivity.class)
                .putExtra("device_mac_info", ConnectedEarphone.ADDRESS);
        DetailMainActivity launcher = Robolectric.buildActivity(DetailMainActivity.class, open).setup().get();
        // Advancing the main looper by 100 ms runs the delayed posts of the launcher's start. By
        // then it has started the permission page for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(PermissionRqActivity.class.getName(), request.intent.getComponent().getClassName());

        // The permission page is built from the exact intent the launcher started, so it carries
        // whatever extras the launcher put there.
        PermissionRqActivity page = Robolectric.buildActivity(PermissionRqActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        String[] expected = {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        // assertArrayEquals also checks the order: notifications, then scan, then connect.
        assertArrayEquals(expected, asked.requestedPermissions);
        // The grant is made on the shadow application first, so later permission checks agree with
        // the callback that follows. The request code is taken from the recorded request so the
        // page accepts it as its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(expected);
        page.onRequestPermissionsResult(asked.requestCode, expected, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(page.isFinishing());

        // The result is RESULT_CANCELED, yet the launcher is expected to go on. It proceeds
        // because the permissions are now held, not because of the result code.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tag is the prefix plus the address, here
        // "DetailMainFragment11:22:33:44:55:66".
        assertNotNull(launcher.getSupportFragmentManager().findFragmentByTag("DetailMainFragment" + ConnectedEarphone.ADDRESS));
    }
}
