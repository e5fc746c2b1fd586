package validation;

import android.bluetooth.BluetoothAdapter;

/** Checks of Bluetooth addresses. */
public final class MacValidator {
    private MacValidator() {
    }

    /** True for an address in the form "00:11:22:AA:BB:CC" (upper-case hex). */
    public static boolean isValid(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }
}
