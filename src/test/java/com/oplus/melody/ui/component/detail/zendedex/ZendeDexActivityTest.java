package com.oplus.melody.ui.component.detail.zendedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.melody2.ZendeDexFragment;
import app.utils.AppContext;
import ui.navigation.MelodyUiManager;

/** The spatial audio screen, opened by its route, enables its mode row while the earphone is connected. */
@RunWith(RobolectricTestRunner.class)
public class ZendeDexActivityTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Test
    public void routeOpensModesThatFollowConnection() {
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
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();

        MelodyUiManager.getInstance().resolveRoute("/home/detail/spatial_audio")
                .withParam("device_mac_info", ADDRESS).withParam("product_id", "0A1B").withParam("device_name", "Buds")
                .navigate(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        ZendeDexActivity activity = Robolectric.buildActivity(ZendeDexActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ZendeDexFragment fragment = (ZendeDexFragment) activity.getSupportFragmentManager().findFragmentByTag(ZendeDexFragment.class.getName());
        assertEquals(1f, fragment.mControlView.getChildAt(0).getAlpha(), 0f);

        reported.setDeviceConnectState(0);
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.3f, fragment.mControlView.getChildAt(0).getAlpha(), 0.001f);
    }
}
