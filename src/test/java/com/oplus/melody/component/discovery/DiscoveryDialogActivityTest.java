package com.oplus.melody.component.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The discovery popup opened from its routes: it shows the found earbud, or closes without data. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDialogActivityTest {

    private static Intent routeIntent(Class<?> target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
        intent.putExtra("device_mac_info", "AA:BB:CC:DD:EE:02");
        intent.putExtra("product_id", "0A1B");
        intent.putExtra("route_from", "onNewDeviceDiscovery");
        return intent;
    }

    /** A new process's repository, which knows no earphone yet. */
    @Before
    public void newProcessKnowingNoEarphone() {
        ConnectedEarphone.newProcess();
        EarphoneRepositoryServerImpl repository = new EarphoneRepositoryServerImpl(RuntimeEnvironment.getApplication());
        EarphoneRepository.instance = repository;
        // The earphones that earlier tests stored come back from the database: forget them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        repository.queryEarphones().forEach(earphone -> repository.onRemoved(earphone.getMacAddress()));
    }

    @Test
    public void connectMovesThroughPairingAndConnectingToConnected() {
        String address = "AA:BB:CC:DD:EE:02";
        EarphoneRepositoryServerImpl repository = (EarphoneRepositoryServerImpl) EarphoneRepository.getInstance();
        repository.updateEarphoneInfo(address, "Buds B", "0A1B", 1);
        // Opened when the box is opened: the earbud's states come from its own link.
        Intent intent = routeIntent(DiscoveryDialogActivity.class).putExtra("route_from", "onBoxCoverStateChange");
        DiscoveryDialogActivity activity = Robolectric.buildActivity(DiscoveryDialogActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Buds B", ((TextView) dialog.findViewById(R.id.melody_app_discovery_title)).getText().toString());
        assertEquals(2, activity.getCurrentState());

        // Without popup art the earbud is first put in pairing mode.
        dialog.findViewById(R.id.melody_app_discovery_connect).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.getCurrentState());

        DeviceInfo link = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        link.setDeviceConnectState(1);
        link.setDeviceHeadsetConnectState(1);
        ConnectedEarphone.report(link);
        assertEquals(4, activity.getCurrentState());

        link.setDeviceConnectState(2);
        link.setDeviceHeadsetConnectState(2);
        link.setBatteryInfo(Arrays.asList(new BatteryInfo(1, 80), new BatteryInfo(2, 70), new BatteryInfo(3, 50)));
        ConnectedEarphone.report(link);
        assertEquals(6, activity.getCurrentState());
        assertEquals(4, activity.prevState);
        assertEquals("Connected Buds B", ((TextView) dialog.findViewById(R.id.melody_app_discovery_title)).getText().toString());
    }

    @Test
    public void showsTheEarbudItWasOpenedFor() {
        EarphoneRepository.getInstance().updateEarphoneInfo("AA:BB:CC:DD:EE:01", "Buds A", "0A1B", 1);
        EarphoneRepository.getInstance().updateEarphoneInfo("AA:BB:CC:DD:EE:02", "Buds B", "0A1B", 1);
        DiscoveryDialogActivity activity = Robolectric.buildActivity(DiscoveryDialogActivity.class,
                routeIntent(DiscoveryDialogActivity.class)).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("AA:BB:CC:DD:EE:02", activity.getActiveItem().getMacAddress());
        assertTrue(((TextView) dialog.findViewById(R.id.melody_app_discovery_title)).getText().toString().endsWith("Buds B"));
        assertTrue(dialog.findViewById(R.id.melody_app_discovery_connect).isEnabled());
        // Data arrived, so the no-data timeout no longer closes the popup.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closesWhenNoDeviceDataArrives() {
        DiscoveryDialogActivity activity = Robolectric.buildActivity(DiscoveryDialogActivity.class,
                routeIntent(DiscoveryDialogActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpPageOpensThePopupWithTheDeviceAndCloses() {
        DiscoveryJumpActivity jump = Robolectric.buildActivity(DiscoveryJumpActivity.class,
                routeIntent(DiscoveryJumpActivity.class)).setup().get();
        Intent next = Shadows.shadowOf(jump).getNextStartedActivity();
        assertEquals(DiscoveryDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:02", next.getStringExtra("device_mac_info"));
        assertTrue(jump.isFinishing());
    }
}
