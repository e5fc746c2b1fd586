/*
 * Holds two receivers, one for the adapter's on/off state and one for bond state. Each updates the
 * local adapter or the device cache, then calls every listener in callbackSnapshot. Devices reach
 * the cache through addCachedDevice, which searches the manager's snapshot first, so discovery and
 * bond events share one cached object per device. The filters are only held here; this class does
 * not register the receivers itself.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the adapter and bond broadcasts into CachedDeviceListener calls. callbacks is changed
 * under its own lock; events go to callbackSnapshot, a copy made at each change.
 */
public class BluetoothEventManager {
    public final Context context;
    public final LocalBluetoothAdapter localAdapter;
    public final CachedBlueDeviceManager cachedDeviceManager;
    public final List<CachedDeviceListener> callbacks = new ArrayList<>();
    /**
     * Dispatch loops iterate this copy, not callbacks, so a listener added or removed during
     * dispatch does not disturb the loop.
     */
    public List<CachedDeviceListener> callbackSnapshot = new ArrayList<>();
    public final IntentFilter adapterFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    public final IntentFilter deviceFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

    public final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives BluetoothAdapter.ERROR, which is still stored and passed on.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // The adapter's state is updated before listeners run, so they read the new value.
            localAdapter.setState(state);
            for (CachedDeviceListener listener : callbackSnapshot) {
                listener.onAdapterStateChanged(state);
            }
        }
    };

    /**
     * A bond change goes to onBondStateChanged and, as the listeners read it, onProfileStateChanged.
     */
    public final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                // A broadcast without a device is ignored before any lookup.
                return;
            }
            // A missing extra counts as BOND_NONE.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            // The first bond event for an unknown device creates its cache entry.
            CachedBluetoothDevice cachedDevice = addCachedDevice(device, -1);
            for (CachedDeviceListener listener : callbackSnapshot) {
                listener.onBondStateChanged(cachedDevice, bondState);
                listener.onProfileStateChanged(cachedDevice, bondState);
            }
        }
    };

    public BluetoothEventManager(Context context, LocalBluetoothAdapter localAdapter, CachedBlueDeviceManager cachedDeviceManager) {
        this.context = context;
        this.localAdapter = localAdapter;
        this.cachedDeviceManager = cachedDeviceManager;
    }

    /**
     * Returns the cached device, adding it first when it is not cached yet.
     */
    public CachedBluetoothDevice addCachedDevice(BluetoothDevice device, int rssi) {
        // Linear search by BluetoothDevice equality, which compares addresses; the first match is
        // returned.
        for (CachedBluetoothDevice cachedDevice : this.cachedDeviceManager.mCachedDevicesSnapshot) {
            if (cachedDevice.device.equals(device)) {
                return cachedDevice;
            }
        }
        // On a miss, the manager's new entry is returned, so callers always get a cached object.
        return this.cachedDeviceManager.addDevice(this.localAdapter, null, device);
    }

    /**
     * A device found by discovery joins the cache.
     */
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        addCachedDevice(device, rssi);
    }

    public void dispatchDeviceAdded(CachedBluetoothDevice device) {
        // Uses the same snapshot as the receivers, so additions reach listeners the same way state
        // events do.
        for (CachedDeviceListener listener : this.callbackSnapshot) {
            listener.onDeviceAdded(device);
        }
    }
}
