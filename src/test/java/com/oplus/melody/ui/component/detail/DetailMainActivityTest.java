package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.control.EarControlActivity;
import com.oplus.melody.ui.component.detail.about.MelodyAboutActivity;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.config2.FilterConfig;
import app.config2.ProductInfo;
import app.melody.MelodyBtManager;
import app.utils.JsonUtils;
import app.utils2.BleSupportChecker;
import melody.whitelist.MainWhiteListRepository;
import stubs.earphone.StandInEarphone;

/**
 * The launcher opened on the stand-in earphone, linked through the program's own Bluetooth chain,
 * shows its name, batteries, firmware and the rows of its product's functions, whose clicks open
 * their pages through the route table; its menu opens About.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMainActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";
    private static final String PRODUCT = "{\"id\":\"0A1B\",\"name\":\"Buds\",\"type\":\"T\",\"supportSpp\":true,\"function\":{"
            + "\"autoFirmwareUpdate\":1,\"control\":[{\"action\":1,\"support\":[1,2],\"ear\":1}],\"noiseReductionMode\":["
            + "{\"modeType\":1,\"protocolIndex\":1},{\"modeType\":5,\"protocolIndex\":2,\"childrenMode\":[{\"modeType\":4,\"protocolIndex\":2},"
            + "{\"modeType\":3,\"protocolIndex\":3}]},{\"modeType\":2,\"protocolIndex\":4}]}}";
    private final StandInEarphone earphone = new StandInEarphone();

    @Test
    public void showsTheEarphoneAndItsFunctions() throws Exception {
        connect();
        DetailMainActivity page = Robolectric.buildActivity(DetailMainActivity.class, new Intent().putExtra("device_mac_info", ADDRESS)).setup().get();
        View screen = page.getWindow().getDecorView();
        // The list is built, then laid out again once its other observers come in (500 ms later).
        until(() -> find(screen, "Current version: 1.2.3") != null);
        settle();
        assertEquals("Buds", page.getSupportActionBar().getTitle().toString());
        for (String shown : new String[]{"80", "75", "60", "Off", "Noise cancelling", "Transparency", "Controls"}) {
            assertTrue(shown, find(screen, shown) != null);
        }

        tap(screen, "Controls");
        Intent controls = shadowOf(page).getNextStartedActivity();
        assertEquals(EarControlActivity.class.getName(), controls.getComponent().getClassName());
        assertEquals(ADDRESS, controls.getStringExtra("device_mac_info"));
        tap(screen, "Current version: 1.2.3");
        Intent firmware = shadowOf(page).getNextStartedActivity();
        assertEquals(FirmwareUpgradeActivity.class.getName(), firmware.getComponent().getClassName());
        assertEquals(ADDRESS, firmware.getStringExtra("device_mac_info"));

        shadowOf(page).clickMenuItem(R.id.about);
        assertEquals(MelodyAboutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the row or button that shows the text. */
    private static void tap(View screen, String text) {
        View view = find(screen, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chain lives as long as the process, which the tests share: the test ends with a hang-up. */
    @After
    public void hangUp() throws Exception {
        earphone.detach();
        until(() -> !EarphoneRepository.getInstance().isEarphoneConnected(ADDRESS));
    }

    /** Bluetooth on, the earphone bonded and linked, its product in the whitelist. */
    private void connect() throws java.io.IOException {
        ConnectedEarphone.newProcess();
        Application application = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Buds");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ReflectionHelpers.setField(socket, "mDevice", device);
        earphone.attach(socket);
        Intent alive = new Intent().setClassName(application, MelodyAliveService.class.getName());
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        BleSupportChecker.acceptStatement();
        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        application.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        until(() -> MelodyBtManager.Holder.INSTANCE.settings != null);
        ProductInfo product = JsonUtils.fromJson(PRODUCT, ProductInfo.class);
        MelodyBtManager.Holder.INSTANCE.updateDevices(Collections.singletonList(product));
        FilterConfig whitelist = new FilterConfig();
        whitelist.setVersionCode(99);
        whitelist.setWhiteList(Collections.singletonList(product));
        MainWhiteListRepository.whitelistLiveData.setValue(whitelist);
        until(() -> EarphoneHelper.isSppConnected(EarphoneRepository.getInstance().getEarphone(ADDRESS)));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds; the link's own threads run meanwhile. */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 20000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }
}
