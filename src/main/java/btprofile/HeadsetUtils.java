/*
 * Reads a device's HFP connection state from a headset proxy, answering STATE_DISCONNECTED when
 * the proxy or the device is null, so callers can ask before they hold a proxy.
 */
package btprofile;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

/**
 * Headset (HFP) proxy calls that tolerate a missing proxy or device.
 */
public final class HeadsetUtils {
    private HeadsetUtils() {
    }

    public static int getHeadsetConnectionState(BluetoothHeadset proxy, BluetoothDevice device) {
        return proxy == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : proxy.getConnectionState(device);
    }
}
