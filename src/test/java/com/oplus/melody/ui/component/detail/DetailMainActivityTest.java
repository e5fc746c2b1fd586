package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.oplus.melody.model.repository.earphone.ConnectedEarphone.find;
import static com.oplus.melody.model.repository.earphone.ConnectedEarphone.tap;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.detail3.DetailMainFragment;
import app.wear.WearDetectionFragment;

import com.ixlalor.twspods.R;
import com.oplus.iotui.BatteryItemView;
import com.oplus.iotui.IotSwitchView;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.control.EarControlActivity;
import com.oplus.melody.ui.component.control.guide.GuideEntranceActivity;
import com.oplus.melody.ui.component.detail.about.MelodyAboutActivity;
import com.oplus.melody.ui.component.detail.aicallassist.AICallAssistActivity;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;
import com.oplus.melody.ui.component.detail.weardetection.WearDetectionActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.earphone.StandInEarphone;

/**
 * The launcher opened on the stand-in earphone, linked through the program's own Bluetooth chain,
 * shows its name, batteries, firmware and the rows of its product's functions, whose clicks open
 * their pages through the route table, and offers the multi-connect guide; a noise mode picked on the page reaches the earphone and the
 * page then shows the earphone's mode, or its refusal; the menu holds and opens About; the page
 * outlives a turn with its rows; the menu's Disconnect ends the link, which the page follows, and a link made again holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMainActivityTest {
    private static final String FUNCTION = "{\"autoFirmwareUpdate\":1,\"control\":[{\"action\":1,\"support\":[1,2],\"ear\":1}],"
            + "\"noiseReductionMode\":[{\"modeType\":1,\"protocolIndex\":1},{\"modeType\":5,\"protocolIndex\":2,\"childrenMode\":["
            + "{\"modeType\":4,\"protocolIndex\":2},{\"modeType\":3,\"protocolIndex\":3}]},{\"modeType\":2,\"protocolIndex\":4}]}";
    private final StandInEarphone earphone = new StandInEarphone();

    @Test
    public void showsTheEarphoneAndItsFunctionsAndSetsItsNoiseMode() throws Exception {
        ConnectedEarphone.connect(FUNCTION, earphone);
        ActivityController<DetailMainActivity> launcher = Robolectric.buildActivity(DetailMainActivity.class,
                new Intent().putExtra("device_mac_info", ConnectedEarphone.ADDRESS)).setup();
        DetailMainActivity page = launcher.get();
        View screen = page.getWindow().getDecorView();
        // The list is built, then laid out again once its other observers come in (500 ms later).
        ConnectedEarphone.until(() -> find(screen, "Current version: 123") != null);
        settle();
        assertEquals("Buds", page.getSupportActionBar().getTitle().toString());
        // The page hands the repository the name only: the earphone's product stays.
        assertEquals(ConnectedEarphone.PRODUCT_ID, EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getProductId());
        for (String shown : new String[]{"80", "75", "60", "Off", "Noise cancelling", "Transparency", "Controls"}) {
            assertTrue(shown, find(screen, shown) != null);
        }
        // The batteries show in the app's battery frame.
        assertTrue(((BatteryItemView) find(screen, "80").getParent()).getProgressBar().getForeground() != null);
        // The product names no other function: no row opens another page.
        DetailMainFragment fragment = (DetailMainFragment) page.getSupportFragmentManager().findFragmentByTag("DetailMainFragment" + ConnectedEarphone.ADDRESS);
        assertEquals(4, fragment.mRecyclerView.getAdapter().getItemCount());
        assertTrue(selected(screen, "Off"));

        tap(screen, "Controls");
        Intent controls = shadowOf(page).getNextStartedActivity();
        assertEquals(EarControlActivity.class.getName(), controls.getComponent().getClassName());
        assertEquals(ConnectedEarphone.ADDRESS, controls.getStringExtra("device_mac_info"));
        tap(screen, "Current version: 123");
        Intent firmware = shadowOf(page).getNextStartedActivity();
        assertEquals(FirmwareUpgradeActivity.class.getName(), firmware.getComponent().getClassName());
        assertEquals(ConnectedEarphone.ADDRESS, firmware.getStringExtra("device_mac_info"));

        tap(screen, "Transparency");
        ConnectedEarphone.until(() -> earphone.noiseMode == 4 && selected(screen, "Transparency") && !selected(screen, "Off"));
        tap(screen, "Noise cancelling");
        ConnectedEarphone.until(() -> earphone.noiseMode == 2 && selected(screen, "Noise cancelling") && !selected(screen, "Transparency"));
        // The mode shown is the earphone's: tapping it again sends nothing.
        tap(screen, "Noise cancelling");
        settle();
        assertEquals(2, earphone.noiseMode);
        // An earphone that refuses the mode keeps its own, which the page shows, and says so.
        earphone.unsupport(HeadsetCoreService.CMD_SET_NOISE_MODE);
        tap(screen, "Transparency");
        ConnectedEarphone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.melody_ui_detail_main_set_noise_reduction_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(earphone.noiseMode == 2 && selected(screen, "Noise cancelling") && !selected(screen, "Transparency"));

        assertTrue(fragment.mMenu.findItem(R.id.about).isVisible());
        shadowOf(page).clickMenuItem(R.id.about);
        assertEquals(MelodyAboutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Turned, the launcher is made again with its page.
        launcher.recreate();
        settle();
        assertEquals("Buds", launcher.get().getSupportActionBar().getTitle().toString());
        ConnectedEarphone.until(() -> find(launcher.get().getWindow().getDecorView(), "Current version: 123") != null);

        // Disconnect from the menu ends the earphone's link (the stand-in's socket closes); the page
        // shows it disconnected, and shows it again when it is linked again.
        DetailMainFragment turned = (DetailMainFragment) launcher.get().getSupportFragmentManager().findFragmentByTag("DetailMainFragment" + ConnectedEarphone.ADDRESS);
        View turnedScreen = launcher.get().getWindow().getDecorView();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ConnectedEarphone.ADDRESS);
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(launcher.get()).clickMenuItem(R.id.disconnect);
        ConnectedEarphone.until(() -> !link.isConnected() && !turned.mIsConnected && !((View) find(turnedScreen, "Transparency").getParent()).isEnabled());
        assertFalse(EarphoneRepository.getInstance().isEarphoneConnected(ConnectedEarphone.ADDRESS));
        assertNull(turned.mMenu.findItem(R.id.disconnect));
        Arrays.fill(earphone.capabilities, (byte) 255); // it takes the mode again on its next link
        ConnectedEarphone.linkAgain(earphone);
        ConnectedEarphone.until(() -> turned.mIsConnected && ((View) find(turnedScreen, "Transparency").getParent()).isEnabled());
        settle();
        assertTrue(turned.mMenu.findItem(R.id.disconnect).isVisible());
        // The new link holds: 5 s on, the page still shows it linked, and a mode picked reaches the earphone.
        long later = System.nanoTime() + 5_000_000_000L;
        ConnectedEarphone.until(() -> System.nanoTime() > later);
        settle();
        assertTrue(turned.mIsConnected && EarphoneRepository.getInstance().isEarphoneConnected(ConnectedEarphone.ADDRESS));
        tap(turnedScreen, "Transparency");
        ConnectedEarphone.until(() -> earphone.noiseMode == 4 && selected(turnedScreen, "Transparency"));
    }

    /**
     * A product naming several functions gets a row for each that the earphone supports, which
     * opens its page for the earphone; once linked, the page offers its multi-connect guide.
     */
    @Test
    public void rowsOfTheProductsFunctionsOpenTheirPages() {
        ConnectedEarphone.connect("{\"wearDetection\":1,\"multiDevicesConnect\":1,\"smartCall\":1,\"clickTakePic\":1}", earphone);
        DetailMainActivity page = Robolectric.buildActivity(DetailMainActivity.class,
                new Intent().putExtra("device_mac_info", ConnectedEarphone.ADDRESS)).setup().get();
        View screen = page.getWindow().getDecorView();
        // The camera's row waits for the earphone's capabilities, which the page follows once its list is laid out.
        ConnectedEarphone.until(() -> {
            settle();
            return find(screen, "Earphone camera") != null;
        });
        for (String shown : new String[]{"Wear detection", "Multi-device connection", "AI call assistant"}) {
            assertTrue(shown, find(screen, shown) != null);
        }
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideEntranceActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("INTRO_OPEN_MULTI_CONNECT", guide.getStringExtra("route_value"));

        tap(screen, "Wear detection");
        WearDetectionActivity wear = Robolectric.buildActivity(WearDetectionActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        WearDetectionFragment wearPage = (WearDetectionFragment) wear.getSupportFragmentManager().findFragmentByTag(WearDetectionFragment.class.getName());
        ConnectedEarphone.until(() -> wearPage.smartPauseSwitch.isChecked());
        tap(screen, "AI call assistant");
        Intent assistant = shadowOf(page).getNextStartedActivity();
        assertEquals(ConnectedEarphone.PRODUCT_ID, assistant.getStringExtra("product_id"));
        assertEquals("AI call assistant", Robolectric.buildActivity(AICallAssistActivity.class, assistant).setup().get().getSupportActionBar().getTitle());
    }

    private static boolean selected(View screen, String mode) {
        return Boolean.TRUE.equals(((IotSwitchView) find(screen, mode).getParent()).checked);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
