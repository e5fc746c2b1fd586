package compat;

import android.bluetooth.BluetoothDevice;

import app.utils.Logger2;

/**
 * Calls on a Bluetooth device that the platform keeps out of its public API (connection state,
 * phonebook and message access), made by reflection; where the platform lacks them the call logs
 * and does nothing.
 */
public final class DeviceCompat {
    private DeviceCompat() {
    }

    /** Whether the phone holds any connection to the device. */
    public static boolean isConnected(BluetoothDevice device) {
        return device != null && Boolean.TRUE.equals(Logger2.invokeMethod(device, "isConnected", new Class[0], new Object[0]));
    }

    /** Sets the device's phonebook access: 1 allowed, 2 rejected. */
    public static void setPhonebookAccessPermission(BluetoothDevice device, int value) {
        Logger2.invokeMethod(device, "setPhonebookAccessPermission", new Class[]{int.class}, new Object[]{value});
    }

    /** Sets the device's message access: 1 allowed, 2 rejected. */
    public static void setMessageAccessPermission(BluetoothDevice device, int value) {
        Logger2.invokeMethod(device, "setMessageAccessPermission", new Class[]{int.class}, new Object[]{value});
    }

    public static int parseInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }
}
