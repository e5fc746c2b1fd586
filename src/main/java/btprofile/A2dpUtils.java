package btprofile;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 * A2DP proxy calls that tolerate a missing proxy or device.
 */
public final class A2dpUtils {
    private A2dpUtils() {
    }

    public static int getA2dpConnectionState(BluetoothA2dp proxy, BluetoothDevice device) {
        return proxy == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : proxy.getConnectionState(device);
    }
}
