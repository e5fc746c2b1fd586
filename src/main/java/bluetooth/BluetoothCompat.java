/*
 * Returns the adapter's bonded devices, or an empty set when the adapter is missing, the platform
 * answers null or the connect permission is refused. Only the refusal is logged.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Collections;
import java.util.Set;

import app.utils.Logger2;

/**
 * Bluetooth adapter calls that need the connect permission: without it (or without an adapter)
 * they answer empty instead of throwing.
 */
public final class BluetoothCompat {
    private BluetoothCompat() {
    }

    public static Set<BluetoothDevice> getBondedDevices(BluetoothAdapter adapter) {
        if (adapter == null) {
            // Collections.emptySet() is immutable, so a caller that adds to the result must copy
            // it first.
            return Collections.emptySet();
        }
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            return devices == null ? Collections.emptySet() : devices;
        } catch (SecurityException e) {
            Logger2.e("BluetoothCompat", "getBondedDevices without permission", e);
            return Collections.emptySet();
        }
    }
}
