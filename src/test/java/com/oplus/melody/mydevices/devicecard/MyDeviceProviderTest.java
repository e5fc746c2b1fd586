/*
 * Builds a disconnected device card, turns it into JSON with DeviceDbUtil, and hands it with event
 * type 256 to the card provider's notify_linkage_event method. The provider object is reached
 * through its client's local instance. The test then asks the SeizeConnectManager singleton
 * whether the card's address is now marked as seized by the host.
 */
package com.oplus.melody.mydevices.devicecard;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.melody.model.db.DeviceDbUtil;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import seize.SeizeConnectManager;

/**
 * The "my devices" host tells the card provider that it took an earphone over (a linkage event
 * with the card disconnected); the app then counts that earphone as seized by the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceProviderTest {
    private static final String ADDRESS = "11:22:33:44:55:99";

    @Test
    public void hostLinkageEventMarksSeize() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the id, address, name and ConnectState.DISCONNECTED carry values; every other
        // constructor argument is empty, zero, false or null.
        DeviceInfo card = new DeviceInfo("card2", ADDRESS, "", "Buds", null, null, new ArrayList<>(), null,
                false, 0, null, 0, 0L, 0, null, null, 0, 0L, null, null, 0, false, ConnectState.DISCONNECTED, null, 0,
                null, null, 0, 0L, false, false, null, false, null, null);
        Bundle extras = new Bundle();
        extras.putString("devices", DeviceDbUtil.toJson(card));
        extras.putInt("event_type", 256);

        // the host's call reaches the provider with its authority, as the framework hands it on
        // (Robolectric's resolver passes calls only to the form without authority)
        String authority = "com.ixlalor.twspods.mydevices.DeviceInfo";
        // getLocalContentProvider gives the provider object living in this process, so call runs
        // directly on the test thread and the assertion below needs no looper idling.
        context.getContentResolver().acquireContentProviderClient(Uri.parse("content://" + authority))
                .getLocalContentProvider().call(authority, "notify_linkage_event", null, extras);

        // The seize flag is read from the manager's single instance, which the provider's call
        // must have updated for this exact address.
        assertTrue(SeizeConnectManager.InstanceHolder.INSTANCE.isSeizeConnectByMyDevice(ADDRESS));
    }
}
