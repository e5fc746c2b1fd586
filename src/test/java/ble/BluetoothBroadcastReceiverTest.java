/*
 * Sends Bluetooth broadcasts through the shadow application and checks two effects across the
 * program. The first test accepts the statement, grants permissions, sets DeviceManagerProvider's
 * state to off and sends ACL connected. It then drains the main looper, the serial executor and
 * the main looper again before reading the state live data. The second starts StandInServer and
 * feeds a scan advertisement of an unlisted product through the discovery test's helper. It then
 * checks the server's request log and the repository entry.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import com.oplus.melody.component.discovery.DiscoveryDialogActivityTest;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melody.whitelist.WhiteListRepository;
import stubs.server.StandInServer;

/**
 * The system's ACL broadcasts reach the manifest receiver, which tells the program whether
 * Bluetooth may be used (the state that starts the earphone link); its scan broadcasts of an
 * earbud whose product is not known fetch the product's entry.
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
        // Starting from false means a TRUE at the end can only come from this broadcast.
        DeviceManagerProvider.getInstance().setBluetoothEnabled(false);

        application.sendBroadcast(acl);
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver hands the intent to the serial executor
        CompletableFuture.runAsync(() -> { }, ThreadPools.MainAndSerialExecutors.serialExecutor).join();
        // The second idle runs anything the serial work posted back to the main looper before the
        // live data is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, DeviceManagerProvider.getInstance().getStateLiveData().getValue());
    }

    /**
     * A nearby earbud whose product the whitelist does not name, while Bluetooth permission is not
     * granted yet: the server's latest whitelist that names the product is fetched and taken in.
     */
    @Test
    public void unlistedProductNearbyFetchesItsEntry() throws IOException {
        StandInServer server = StandInServer.start();
        try {
            ConnectedEarphone.newProcess();
            BleSupportChecker.acceptStatement();
            // The earbud advertises while the user has not granted Bluetooth permission yet.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:D6");
            // The advertisement is for product 0x0C0D, the same id that the request path and the
            // repository lookup use.
            DiscoveryDialogActivityTest.scanUntilListed(DiscoveryDialogActivityTest.advertisement(device, 0x0C0D, 1, -40), 0x0C0D);
            // In the query the product id appears as four lowercase hex digits with no 0x prefix.
            assertTrue(server.requests.contains("/whitelist?productId=0c0d"));
            // The name comes from the server's answer, so the entry was taken into the repository,
            // not only requested.
            assertEquals("Buds Lite", WhiteListRepository.getInstance().getByProductId(0x0C0D).getName());
        } finally {
            // The server is stopped in finally, so a failed assert does not leave it running into
            // the next test.
            server.stop();
        }
    }
}
