/*
 * Keeps the list of known remote devices and looks devices up in it. Each add builds a new
 * copy-on-write snapshot under a lock and raises the device-added event through the manager's
 * event manager. Lookups scan the snapshot without locking and return null for a device that
 * DeviceInfoManager does not know, even if it is in the cache.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;

import app.common2.StringUtils;
import app.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CachedBlueDeviceManager {
    public Context context;
    /**
     * The master list, changed only inside synchronized blocks on itself; readers use the snapshot
     * below.
     */
    public final List<CachedBluetoothDevice> mCachedDevices = new LinkedList();
    public List<CachedBluetoothDevice> mCachedDevicesSnapshot = Collections.emptyList();
    public final BluetoothManagerWrapper mManager;

    public CachedBlueDeviceManager(Context context, BluetoothManagerWrapper manager) {
        this.context = context;
        this.mManager = manager;
    }

    public CachedBluetoothDevice addDevice(LocalBluetoothAdapter adapter, RemoteDeviceInfo deviceInfo, BluetoothDevice bluetoothDevice) {
        CachedBluetoothDevice newDevice = new CachedBluetoothDevice(this.context, adapter, deviceInfo, bluetoothDevice);
        synchronized (this.mCachedDevices) {
            this.mCachedDevices.add(newDevice);
            this.mCachedDevicesSnapshot = new ArrayList(this.mCachedDevices);
            // The added event is raised while the lock is still held, so listeners run before any
            // other add can change the list.
            this.mManager.eventManager.dispatchDeviceAdded(newDevice);
        }
        return newDevice;
    }

    public CachedBluetoothDevice findCachedDevice(BluetoothDevice bluetoothDevice) {
        // Reads the latest published snapshot without locking. Since addDevice does not check for
        // duplicates, the first matching entry is returned.
        for (CachedBluetoothDevice cachedDevice : this.mCachedDevicesSnapshot) {
            if (cachedDevice.device.equals(bluetoothDevice)) {
                // A cached match is hidden if DeviceInfoManager has no info for it.
                if (DeviceInfoManager.getInstance().getDeviceInfo(bluetoothDevice) == null) {
                    StringBuilder message = StringUtils.newBuilder("findDevice deviceInfo is null, name = ");
                    message.append(Logger2.maskName(cachedDevice.name));
                    Logger2.debug("CachedBlueDeviceManager", message.toString());
                    return null;
                }
                return cachedDevice;
            }
        }
        return null;
    }
}
