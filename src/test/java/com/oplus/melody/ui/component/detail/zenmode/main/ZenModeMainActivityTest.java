package com.oplus.melody.ui.component.detail.zenmode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.utils.AppContext;
import melody.ui.fragment.ZenModeFragment;
import ui.navigation.MelodyUiManager;

/** The zen mode screen, opened by its route for a connected earphone. */
@RunWith(RobolectricTestRunner.class)
public class ZenModeMainActivityTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Test
    public void routeOpensZenModeWithEarphoneSwitchState() {
        assertTrue(open(1).zenModeSwitch.isChecked());
    }

    @Test
    public void switchingOnWithBudsOutOfEarIsRefused() {
        ZenModeFragment fragment = open(0);
        COUISwitchPreference zenSwitch = fragment.zenModeSwitch;
        zenSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(zenSwitch.isChecked());
        assertEquals(fragment.getString(R.string.melody_ui_fit_detection_no_device), ShadowToast.getTextOfLatestToast());
    }

    /** Puts a connected earphone with this zen switch status in the repository and opens its zen mode route. */
    private static ZenModeFragment open(int zenSwitchStatus) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // The screen binds the app's alive service, as the system would connect it.
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        EarphoneRepository.instance = null;
        EarphoneRepository repository = EarphoneRepository.getInstance();
        repository.updateEarphoneInfo(ADDRESS, "Buds", "0A1B", 2);
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        reported.setDeviceConnectState(2);
        reported.setZenModeSwitchStatus(zenSwitchStatus);
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();

        MelodyUiManager.getInstance().resolveRoute("/home/detail/zen_mode_main")
                .withParam("device_mac_info", ADDRESS).withParam("product_id", "0A1B").withParam("device_name", "Buds")
                .navigate(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        ZenModeMainActivity activity = Robolectric.buildActivity(ZenModeMainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ZenModeFragment fragment = (ZenModeFragment) activity.getSupportFragmentManager().findFragmentByTag(ZenModeFragment.class.getName());
        assertEquals(ADDRESS, fragment.deviceMac);
        return fragment;
    }
}
