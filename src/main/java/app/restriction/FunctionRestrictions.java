/*
 * Answers whether a function is restricted for a device address. Only "gameMode" can be, and only
 * when the address is valid, a default adapter exists and the remote device is RenmeZo-connected.
 * One shared instance serves all callers.
 */
package app.restriction;

import android.bluetooth.BluetoothAdapter;

import app.bluetooth3.BluetoothDeviceUtils;

/**
 * Tells which functions a device cannot offer in its current connection. Its callers log the one
 * case known: game mode is left out while the device is connected over LE audio. No other
 * function is restricted.
 */
public final class FunctionRestrictions {
    private static final FunctionRestrictions INSTANCE = new FunctionRestrictions();

    private FunctionRestrictions() {
    }

    public static FunctionRestrictions getInstance() {
        return INSTANCE;
    }

    public boolean isRestricted(String address, String function) {
        // An invalid address returns false before getRemoteDevice, which throws
        // IllegalArgumentException for such an address.
        if (!"gameMode".equals(function) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && BluetoothDeviceUtils.isRenmeZoConnected(adapter.getRemoteDevice(address));
    }
}
