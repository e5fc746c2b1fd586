/*
 * Null-tolerant helpers around an A2DP proxy. The connection state uses the public
 * getConnectionState, while connect, disconnect and the policy go through Logger2.invokeMethod
 * with the method name and one BluetoothDevice parameter. A null proxy or device answers
 * disconnected, false or -1 without calling the proxy.
 */
package btprofile;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import app.utils.Logger2;

/**
 * A2DP proxy calls that tolerate a missing proxy or device.
 */
public final class A2dpUtils {
    private A2dpUtils() {
    }

    public static int getA2dpConnectionState(BluetoothA2dp proxy, BluetoothDevice device) {
        return proxy == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : proxy.getConnectionState(device);
    }

    /**
     * Asks the proxy to connect the device; the call is hidden from apps, so it goes by reflection
     * and a failure gives false.
     */
    public static boolean connect(BluetoothA2dp proxy, BluetoothDevice device) {
        return invokeBoolean(proxy, "connect", device);
    }

    public static boolean disconnect(BluetoothA2dp proxy, BluetoothDevice device) {
        return invokeBoolean(proxy, "disconnect", device);
    }

    /**
     * The connection policy of the device (100 allowed, 0 forbidden), -1 when it can't be read.
     */
    public static int getConnectionPolicy(BluetoothA2dp proxy, BluetoothDevice device) {
        Object policy = proxy == null || device == null ? null
                : Logger2.invokeMethod(proxy, "getConnectionPolicy", new Class[]{BluetoothDevice.class}, new Object[]{device});
        // Anything but an Integer, null included, maps to -1, while 100 or 0 passes through
        // unchanged.
        return policy instanceof Integer ? (Integer) policy : -1;
    }

    private static boolean invokeBoolean(BluetoothA2dp proxy, String name, BluetoothDevice device) {
        if (proxy == null || device == null) {
            return false;
        }
        // Boolean.TRUE.equals turns null or any non-Boolean result into false without unboxing.
        return Boolean.TRUE.equals(Logger2.invokeMethod(proxy, name, new Class[]{BluetoothDevice.class}, new Object[]{device}));
    }
}
