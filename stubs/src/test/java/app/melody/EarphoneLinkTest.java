package app.melody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.lifecycle.LiveData;

import app.config2.ProductInfo;
import app.equalizer.EqRepository;
import app.equalizer.EqSettings;
import app.utils2.BleSupportChecker;

import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubs.earphone.StandInEarphone;

/**
 * A bonded earphone connects through the program's own Bluetooth chain, started as the program
 * starts it (statement accepted, Bluetooth permission, the system's ACL broadcast, the whitelist),
 * with the stand-in earphone on the far end of the RFCOMM socket; what it reports reaches the
 * repository and the screens' LiveData.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneLinkTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";
    private final StandInEarphone earphone = new StandInEarphone();
    private LiveData<EarphoneDTO> screenData;

    @Test
    public void connectsReportsStateAndSetsEqualizerMode() throws IOException {
        connect();
        EarphoneDTO shown = screenData.getValue();
        assertEquals("Buds", shown.getName());
        assertEquals(75, shown.getRightBattery());
        assertEquals(60, shown.getBoxBattery());
        assertEquals("1.2.3", EarphoneHelper.getVersion(shown));
        assertTrue(EarphoneRepository.getInstance().isEarphoneConnected(ADDRESS));

        // The equalizer screen's preset choice.
        CompletableFuture<SetCommandResult> result = EarphoneRepository.getInstance().setOption(ADDRESS, 3);
        until(result::isDone);
        assertEquals(0, result.join().getSetCommandStatus());
        assertEquals(3, earphone.equalizerMode);
        // The earphone reports its new mode; the equalizer screen reads it here.
        until(() -> EqRepository.getInstance().getEqualizerMode(ADDRESS) == 3);
    }

    /**
     * The custom equalizer's save goes out as a command intent, delivered to the core service as
     * Android does; on the earphone's reply the repository asks for the list again, which shows it.
     */
    @Test
    public void customEqualizerSavedThroughCommandIntents() throws IOException {
        connect();
        Application application = RuntimeEnvironment.getApplication();
        LiveData<List<EqSettings>> shownEqs = EqRepository.getInstance().observeEqInfoList(ADDRESS);
        shownEqs.observeForever(list -> { });
        shadowOf(application).clearStartedServices();
        EqSettings eq = new EqSettings();
        eq.setEqId(7);
        eq.setName("Mine");
        eq.setFrequency(new int[]{1000});
        eq.setDbValue(new int[]{-3});
        EqRepository.getInstance().setEqInfo(ADDRESS, eq, 1);
        deliverStartedService(application);
        until(() -> shadowOf(application).peekNextStartedService() != null);
        deliverStartedService(application);
        until(() -> shownEqs.getValue() != null && !shownEqs.getValue().isEmpty());
        assertEquals("Mine", shownEqs.getValue().get(0).getName());
        assertEquals(-3, shownEqs.getValue().get(0).getDbValue()[0]);
    }

    private static void deliverStartedService(Application application) {
        Intent intent = shadowOf(application).getNextStartedService();
        Robolectric.buildService(HeadsetCoreService.class, intent).create().startCommand(0, 1);
    }

    /** The start with the earphone connected: the launcher opens on it. */
    @Test
    public void launcherOpensOnConnectedEarphone() throws IOException {
        connect();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        // The launcher binds the app's alive service, as the system would connect it.
        Intent alive = new Intent().setClassName(application, MelodyAliveService.class.getName());
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));
        DetailMainActivity launcher = Robolectric.buildActivity(DetailMainActivity.class, new Intent().putExtra("device_mac_info", ADDRESS)).setup().get();
        until(() -> shows(launcher.getWindow().getDecorView(), "Buds"));
        assertTrue(launcher.getSupportFragmentManager().findFragmentByTag("DetailMainFragment" + ADDRESS) != null);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void earphoneHangingUpShowsDisconnected() throws Exception {
        connect();
        hangUp();
        assertFalse(EarphoneRepository.getInstance().isEarphoneConnected(ADDRESS));
    }

    /** The chain lives as long as the process, which the tests share: each ends with a hang-up. */
    @After
    public void hangUp() throws Exception {
        earphone.detach();
        until(() -> !EarphoneHelper.isSppConnected(screenData.getValue()));
    }

    private void connect() throws IOException {
        ConnectedEarphone.newProcess();
        Application application = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Buds");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        // Robolectric hands out every RFCOMM socket as one instance, without its remote device.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ReflectionHelpers.setField(socket, "mDevice", device);
        earphone.attach(socket);

        BleSupportChecker.acceptStatement();
        application.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        until(() -> MelodyBtManager.Holder.INSTANCE.settings != null);
        // The whitelist, as it comes from the server, names the earphone.
        ProductInfo product = new ProductInfo();
        product.setId("0A1B");
        product.setName("Buds");
        MelodyBtManager.Holder.INSTANCE.updateDevices(Collections.singletonList(product));
        screenData = EarphoneRepository.getInstance().getDistinctEarphone(ADDRESS);
        screenData.observeForever(dto -> { });
        // The repository keeps the battery of an earlier link: the link must be up again too.
        until(() -> screenData.getValue() != null && screenData.getValue().getLeftBattery() == 80 && EarphoneHelper.isSppConnected(screenData.getValue()));
    }

    /** Runs the main looper until the condition holds; the link's own threads run meanwhile. */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }
}
