/*
 * Checks that the device-card module reacts to two system Bluetooth broadcasts by changing the
 * card store. Each test first calls storedCard. It starts a new process, accepts the statement,
 * grants the Bluetooth permissions and dispatches Bluetooth as usable. It then starts the card SDK
 * and adds one card under a fixed address. The test then sends the system broadcast for that same
 * address and idles the main looper so the receiver runs. Last, it reads the card back by address
 * through the shared DeviceInfoManager2 singleton.
 */
package app.devicecard.zb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.BaseApplication;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceSdk;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.utils2.BleSupportChecker;

/**
 * Once Bluetooth is usable the device card module starts and listens to the system: an earphone
 * renamed in the system's Bluetooth settings gets the new name on its "my devices" card.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStateReceiverTest {
    /**
     * The card and the remote device share this address; the lookups after the broadcasts find the
     * card only by this value.
     */
    private static final String ADDRESS = "11:22:33:44:55:88";

    @Test
    public void aliasChangeRenamesCard() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = storedCard(app, "Old name");
        // The new name lives only in the device's alias, not in the intent, so the card can only
        // get it from the device carried in the extra.
        shadowOf(device).setAlias("Running buds");

        app.sendBroadcast(new Intent("android.bluetooth.device.action.ALIAS_CHANGED").putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Broadcast receivers run on the main looper here, so the idle is needed before the card
        // is read back.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Running buds", DeviceInfoManager2.INSTANCE.getDeviceByMac(ADDRESS).getName());
    }

    /** An earphone unpaired in the system's Bluetooth settings leaves the stored card list. */
    @Test
    public void unpairingRemovesCard() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = storedCard(app, "Buds");
        // The bond state is set both on the device shadow and in the intent's extra, so both
        // sources agree that the device is unpaired.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        shadowOf(Looper.getMainLooper()).idle();

        // assertNull: after the broadcast, the lookup by address must find no card at all, not
        // just a changed one.
        assertNull(DeviceInfoManager2.INSTANCE.getDeviceByMac(ADDRESS));
    }

    /** Starts the card store as the application does and stores a card of the given name. */
    private static BluetoothDevice storedCard(Application app, String name) {
        ConnectedEarphone.newProcess();
        BleSupportChecker.acceptStatement();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        // the application's answer to Bluetooth becoming usable (the launcher reports it once the
        // statement and the permissions are in place)
        BaseApplication.dispatchBluetoothPermission((BaseApplication) app, true);
        // Idles so that work posted by the dispatch runs before the SDK starts and the card is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        // the card store's SDK, as the triangle module starts it on the vendor's phones
        DeviceSdk.init(app);
        // the "my devices" host app is not installed here: binding to it fails
        shadowOf(app).declareActionUnbindable("com.heytap.mydevices.ProviderMonitor");
        // The card gets the id "card1", the shared address and the given name; every other
        // constructor argument is null, empty, false or zero.
        DeviceInfoManager2.INSTANCE.addDevice(new DeviceInfo("card1", ADDRESS, "", name, null, null, new ArrayList<>(), null,
                false, 0, null, 0, 0L, 0, null, null, 0, 0L, null, null, 0, false, null, null, 0, null, null, 0, 0L,
                false, false, null, false, null, null));
        // The returned device comes from the default adapter for the same address, so each
        // broadcast names the stored card's earphone.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    }
}
