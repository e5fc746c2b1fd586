/*
 * One static lookup: getAlias first, getName only when the alias is null, both inside a single
 * SecurityException catch.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * The home of a device's shown name (getDeviceAlias).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The name that the user gave the device, else its own; null without permission. */
    public static String getDeviceAlias(BluetoothDevice device) {
        try {
            String alias = device.getAlias();
            // getName may be null too, so null can come back even with the permission held.
            return alias != null ? alias : device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }
}
