/*
 * Runnable that holds a target, an argument and an int, and chooses one of three handlers by type
 * when run. Type 0 treats them as a GattConnection.Callback, a BluetoothGatt and a
 * service-discovery status. Type 1 treats them as a DiscoveryManager, an EarphoneInfo and a
 * connect value. Any other type treats them as a SeizeConnectManager receiver, a BluetoothDevice
 * and a connection state. Each handler reads shared state when it runs, not when the task is
 * built: the seize timestamp maps, the repository's latest earphone and the connection's executing
 * command.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Objects;

import app.discovery.DiscoveryManager;
import app.discovery.EarphoneInfo;
import app.utils.Logger;
import bluetooth.bridge.DeviceManagerProvider;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import app.utils.Logger2;
import seize.SeizeConnectManager;

public final class CallbackTask implements Runnable {
    /**
     * Selects the handler in run: 0, 1, or any other value; the three-argument constructor always
     * sets 2.
     */
    public final int type;
    public final Object target;
    public final Object argument;
    public final int value;

    /**
     * The caller must pass objects whose runtime types match the casts that run makes for the
     * chosen type, or run throws ClassCastException.
     */
    public CallbackTask(Object target, Object argument, int value, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskType = this.type;
        if (taskType != 0) {
            if (taskType != 1) {
                SeizeConnectManager.ConnectReceiver connectReceiver = (SeizeConnectManager.ConnectReceiver) this.target;
                int state = this.value;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.argument;
                int initMarker = SeizeConnectManager.ConnectReceiver.INIT_MARKER;
                Objects.requireNonNull(connectReceiver);
                // Acts only on state 0, which the log lines treat as a disconnect, and only for a
                // device that isDeviceEnabled reports false and that has a non-empty address;
                // every other case just returns.
                if (state == 0 && !DeviceManagerProvider.getInstance().isDeviceEnabled(bluetoothDevice) && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                    // A seize started from my device less than 1000 ms ago blocks the stop. For
                    // example, an entry recorded at 5000 ms with elapsedRealtime now at 5600 ms
                    // gives 600 < 1000, so the task aborts.
                    if (connectReceiver.outer.seizedByMyDevice.containsKey(bluetoothDevice.getAddress()) && Math.abs(SystemClock.elapsedRealtime() - connectReceiver.outer.seizedByMyDevice.get(bluetoothDevice.getAddress()).longValue()) < 1000) {
                        Logger.debug("SeizeConnectManager", "disconnected from my device startSeize interval too small! abort! adr = " + Logger.maskAddress(bluetoothDevice.getAddress()));
                        return;
                    } else if (!connectReceiver.outer.seizedBySelf.containsKey(bluetoothDevice.getAddress()) || Math.abs(SystemClock.elapsedRealtime() - connectReceiver.outer.seizedBySelf.get(bluetoothDevice.getAddress()).longValue()) >= 1000) {
                        Logger.debug("SeizeConnectManager", "disconnected stopSeize address:" + Logger.maskAddress(bluetoothDevice.getAddress()));
                        connectReceiver.outer.stopSeize(bluetoothDevice.getAddress());
                        return;
                    } else {
                        Logger.debug("SeizeConnectManager", "disconnected from self startSeize interval too small! abort! adr = " + Logger.maskAddress(bluetoothDevice.getAddress()));
                        return;
                    }
                }
                return;
            }
            DiscoveryManager discoveryManager = (DiscoveryManager) this.target;
            EarphoneInfo earphoneInfo = (EarphoneInfo) this.argument;
            int connectValue = this.value;
            // Does nothing while discoveryState is null.
            if (discoveryManager.discoveryState != null) {
                EarphoneInfo latestEarphoneInfo = new EarphoneInfo(EarphoneRepository.getInstance().getLatestEarphone());
                if (earphoneInfo == null) {
                    Logger.e("DiscoveryActionManager", "onEarphoneConnected discoveryActionVO is null!");
                    return;
                } else if (!TextUtils.isEmpty(latestEarphoneInfo.getAddress()) && latestEarphoneInfo.getAddress().equalsIgnoreCase(earphoneInfo.getAddress())) {
                    discoveryManager.onEarphoneConnected(latestEarphoneInfo, connectValue);
                    return;
                } else {
                    Logger.warn("DiscoveryActionManager", "onEarphoneConnected new device connected!");
                    return;
                }
            }
            return;
        }
        GattConnection.Callback callback = (GattConnection.Callback) this.target;
        BluetoothGatt bluetoothGatt = (BluetoothGatt) this.argument;
        int discoverStatus = this.value;
        Objects.requireNonNull(callback);
        for (BluetoothGattService bluetoothGattService : bluetoothGatt.getServices()) {
            Logger2.debug("m_bt_le.GattConnection", bluetoothGattService.getUuid().toString());
        }
        GattConnection gattConnection = callback.outer;
        Objects.requireNonNull(gattConnection);
        Logger2.debug("m_bt_le.GattConnection", "mExecutingCommand = " + gattConnection.executingCommand);
        // Status 0 is BluetoothGatt.GATT_SUCCESS. The connection then moves to state 2, resets its
        // retry count and turns on notifications for the device's notify characteristic.
        if (discoverStatus == 0) {
            Logger2.log("m_bt_le.GattConnection", "onServicesDiscovered Succeed");
            gattConnection.setState(2);
            gattConnection.retryCount = 0;
            gattConnection.enableNotification(GattDevice.SERVICE_UUID, GattDevice.NOTIFY_CHARACTERISTIC_UUID, true);
            return;
        }
        // Any other status sets state 3 and reports failure 2008 to the device callback, which
        // must be a GattDevice.Callback.
        gattConnection.setState(3);
        ((GattDevice.Callback) gattConnection.deviceCallback).onFailure(2008);
    }

    /**
     * Shortcut for the seize handler; it fixes type at 2, so run takes the last branch.
     */
    public CallbackTask(SeizeConnectManager.ConnectReceiver connectReceiver, int state, BluetoothDevice bluetoothDevice) {
        this.type = 2;
        this.target = connectReceiver;
        this.value = state;
        this.argument = bluetoothDevice;
    }
}
