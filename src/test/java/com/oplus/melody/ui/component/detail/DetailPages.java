package com.oplus.melody.ui.component.detail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.config2.FilterConfig;
import app.utils.AppContext;
import app.utils.JsonUtils;
import app.utils2.BleSupportChecker;
import melody.whitelist.MainWhiteListRepository;
import ui.navigation.MelodyUiManager;

/**
 * Test helper: the state in which the detail pages open: statement accepted and permissions
 * granted, the product in the whitelist, and a connected earphone in EarphoneRepository, as the
 * Bluetooth part reports it.
 */
public final class DetailPages {
    public static final String ADDRESS = "11:22:33:44:55:66";

    private DetailPages() {
    }

    public static void connect() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BleSupportChecker.acceptStatement();
        // The screens' clients bind the app's alive service, as the system would connect it.
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        // The product's whitelist entry, as the whitelist repository publishes it once read.
        MainWhiteListRepository.whitelistLiveData.setValue(JsonUtils.fromJson("{\"versionCode\":99,\"whiteList\":"
                + "[{\"id\":\"0A1B\",\"name\":\"Buds\",\"type\":\"T\",\"function\":{}}]}", FilterConfig.class));
        EarphoneRepository.instance = null;
        EarphoneRepository repository = EarphoneRepository.getInstance();
        repository.updateEarphoneInfo(ADDRESS, "Buds", "0A1B", 2);
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        reported.setDeviceConnectState(2);
        reported.setBatteryInfo(Arrays.asList(new BatteryInfo(1, 80), new BatteryInfo(2, 70), new BatteryInfo(3, 50)));
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the route table starts for the earphone's page, as the detail list's items build it. */
    public static Intent route(String path) {
        MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute(path);
        route.withParam("device_mac_info", ADDRESS);
        route.withParam("device_name", "Buds");
        route.withParam("product_id", "0A1B");
        route.withParam("product_color", "2");
        route.navigate(RuntimeEnvironment.getApplication());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
