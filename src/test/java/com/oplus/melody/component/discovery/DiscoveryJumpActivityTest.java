package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.melody.component.coveraction.DiscoveryActionManager;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.FilterConfig;
import app.utils.JsonUtils;
import ble.rssi.ScanDevice;
import melody.whitelist.MainWhiteListRepository;

/** A new earphone found by the scan opens the jump page, which hands the device on to the discovery popup. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJumpActivityTest {

    @Test
    public void scanResultJumpsToPopup() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.connect();
        MainWhiteListRepository.whitelistLiveData.setValue(JsonUtils.fromJson("{\"versionCode\":98,\"whiteList\":"
                + "[{\"id\":\"0a1b\",\"name\":\"Buds\",\"type\":\"T\",\"function\":{\"fastDiscovery\":1}}]}", FilterConfig.class));
        DiscoveryActionManager.sInstance = null;
        ScanDevice found = new ScanDevice();
        found.setAddress("AA:BB:CC:DD:EE:02");
        found.setProductId(0x0A1B);
        found.setColor(1);
        // Discovery popups run on the vendor's ROM only: the ROM version is a setting here.
        System.setProperty("oplus.os.version", "30");
        try {
            DiscoveryActionManager.getInstance().onNewDeviceDiscovery(found);
        } finally {
            System.clearProperty("oplus.os.version");
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoveryJumpActivity.class.getName(), next.getComponent().getClassName());

        DiscoveryJumpActivity jump = Robolectric.buildActivity(DiscoveryJumpActivity.class, next).setup().get();
        Intent popup = shadowOf(jump).getNextStartedActivity();
        assertEquals(DiscoveryDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:02", popup.getStringExtra("device_mac_info"));
        assertEquals("0a1b", popup.getStringExtra("product_id"));
        assertTrue(jump.isFinishing());
    }
}
