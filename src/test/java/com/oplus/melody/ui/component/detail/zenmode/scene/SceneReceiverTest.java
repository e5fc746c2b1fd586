package com.oplus.melody.ui.component.detail.zenmode.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.manager.ZenModeUpgradeListener;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.AppContext;
import ui.navigation.MelodyUiManager;

/**
 * The zen mode screen registers the scene receiver; the scene upgrade's start and finish
 * broadcasts (ZenModeUpgradeListener) mark a scene as being sent and then as done.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneReceiverTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Test
    public void sceneUpgradeBroadcastsMarkSceneActive() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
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
        MelodyUiManager.getInstance().resolveRoute("/home/detail/zen_mode_main")
                .withParam("device_mac_info", ADDRESS).withParam("product_id", "0A1B").withParam("device_name", "Buds")
                .navigate(app);
        Robolectric.buildActivity(ZenModeMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ZenModeUpgradeListener upgrade = new ZenModeUpgradeListener();

        upgrade.onStart(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SceneManager.getInstance().isSceneActive());

        upgrade.onFinish(ADDRESS, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SceneManager.getInstance().isSceneActive());
    }
}
