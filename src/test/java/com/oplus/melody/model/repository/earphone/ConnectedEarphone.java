package com.oplus.melody.model.repository.earphone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.bluetooth.state.BluetoothProfileStateManager;
import app.businesscenter.BusinessCenter;
import app.config2.FilterConfig;
import app.melody.MelodyBtManager;
import app.utils.AppContext;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.ota.VersionInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.triangle.manager.TriangleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import download.DownloadRepository;
import melody.whitelist.DefaultWhiteListLoader;
import melody.whitelist.MainWhiteListRepository;

import ui.navigation.MelodyUiManager;

/**
 * Test helper: puts a connected earphone into a fresh EarphoneRepository, as the Bluetooth part
 * reports it, and opens a route to it the way the detail screen does.
 */
public final class ConnectedEarphone {
    public static final String ADDRESS = "11:22:33:44:55:66";
    public static final String NAME = "Buds";
    public static final String PRODUCT_ID = "0A1B";

    /** The commands that the screens sent through the repository, as "command=value". */
    public static final List<String> SENT = new ArrayList<>();

    private ConnectedEarphone() {
    }

    /** The main process's repository, noting each command it is asked to send. */
    private static final class Recording extends EarphoneRepositoryServerImpl {
        Recording(android.content.Context context) {
            super(context);
        }

        @Override
        public CompletableFuture<SetCommandResult> sendCommandWithFlags(String address, int cmd, boolean value, boolean flag) {
            SENT.add(cmd + "=" + value);
            return super.sendCommandWithFlags(address, cmd, value, flag);
        }

        @Override
        public CompletableFuture<SetCommandResult> setStateWithFlag(String address, int state, boolean value) {
            SENT.add(state + "=" + value);
            return super.setStateWithFlag(address, state, value);
        }

        @Override
        public CompletableFuture<SetCommandResult> setTripleValue(String address, int value1, int value2, int value3) {
            SENT.add("codec=" + value1 + "," + value2 + "," + value3);
            return super.setTripleValue(address, value1, value2, value3);
        }

        @Override
        public CompletableFuture<SetCommandResult> setRange(String address, int min, int max) {
            SENT.add("range=" + min + "," + max);
            return super.setRange(address, min, max);
        }
    }

    /**
     * The process-wide state that the program starts with in a new process; the test classes share
     * one process, where an earlier class leaves its whitelist and started parts behind.
     */
    public static void newProcess() {
        MainWhiteListRepository.whitelistLiveData.setValue((FilterConfig) DefaultWhiteListLoader.INSTANCE.get());
        MelodyBtManager.Holder.INSTANCE.settings = null;
        BluetoothProfileStateManager.instance = null;
        BusinessCenter.InstanceHolder.instance.initialized = false;
        ReflectionHelpers.setStaticField(TriangleManager.class, "sHasInited", false);
        DownloadRepository.instance = null;
    }

    /**
     * A fresh repository holding the earphone with its link up, in a {@link #newProcess()} (a test's
     * own whitelist goes in after this); returns the reported info to change.
     */
    public static DeviceInfo connect() {
        newProcess();
        // The screens' clients bind the app's alive service, as the system would connect it.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        AppContext.context = app;
        SENT.clear();
        EarphoneRepository.instance = new Recording(app);
        EarphoneRepository repository = EarphoneRepository.getInstance();
        repository.updateEarphoneInfo(ADDRESS, NAME, PRODUCT_ID, 2);
        repository.selectEarphone(ADDRESS);
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        reported.setDeviceConnectState(2);
        reported.setBatteryInfo(Arrays.asList(new BatteryInfo(1, 80), new BatteryInfo(2, 70), new BatteryInfo(3, 50)));
        reported.setVersionInfo(Collections.singletonList(new VersionInfo(1, 2, "1.2.3")));
        report(reported);
        return reported;
    }

    /** Hands the device info to the repository as the Bluetooth part does, and lets it publish. */
    public static void report(DeviceInfo info) {
        ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).updateDeviceInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the route table starts for this earphone's page. */
    public static Intent route(String path) {
        MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute(path);
        route.withParam("device_mac_info", ADDRESS);
        route.withParam("device_name", NAME);
        route.withParam("product_id", PRODUCT_ID);
        route.withParam("product_color", "0");
        route.navigate(RuntimeEnvironment.getApplication());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
