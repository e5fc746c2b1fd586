package ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import app.executor.ThreadPools;
import app.utils2.BleSupportChecker;

import bluetooth.bridge.DeviceManagerProvider;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system's ACL broadcasts reach the manifest receiver, which tells the program whether
 * Bluetooth may be used (the state that starts the earphone link).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBroadcastReceiverTest {

    @Test
    public void aclBroadcastUpdatesBluetoothState() {
        Application application = RuntimeEnvironment.getApplication();
        BleSupportChecker.acceptStatement();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:BC");
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);

        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        DeviceManagerProvider.getInstance().setBluetoothEnabled(false);

        application.sendBroadcast(acl);
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver hands the intent to the serial executor
        CompletableFuture.runAsync(() -> { }, ThreadPools.MainAndSerialExecutors.serialExecutor).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, DeviceManagerProvider.getInstance().getStateLiveData().getValue());
    }
}
