/*
 * Classifies a device by the type the local adapter reports for its address.
 */
package product;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Tells how earphones are reached: 101 over RFCOMM (SPP) on a classic link, 102 over GATT on a
 * low-energy-only link.
 */
public final class ProductTypeUtils {
    private ProductTypeUtils() {
    }

    public static int getProductType(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // -1 covers a phone with no adapter and an address that checkBluetoothAddress rejects.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return -1;
        }
        // Dual-mode and unknown types also give 101; only a pure LE device gives 102.
        return adapter.getRemoteDevice(address).getType() == BluetoothDevice.DEVICE_TYPE_LE ? 102 : 101;
    }
}
