/*
 * Sorts cached Bluetooth devices first by their sortOrder field and then by name.
 */
package app.bluetooth.state;

import java.util.Comparator;

/**
 * Orders cached devices by sort order, then by name in descending order.
 */
public class CachedDeviceComparator2 implements Comparator {
    public final DeviceNameFormatter nameFormatter;

    public CachedDeviceComparator2(DeviceNameFormatter nameFormatter) {
        this.nameFormatter = nameFormatter;
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        CachedBluetoothDevice cachedBluetoothDevice1 = (CachedBluetoothDevice) o1;
        CachedBluetoothDevice cachedBluetoothDevice2 = (CachedBluetoothDevice) o2;
        // Example: sortOrder 1 against 3 gives -2, so the first device comes first; with equal
        // orders, names A and B compare B to A, which is positive, so A sorts after B.
        return cachedBluetoothDevice1.sortOrder - cachedBluetoothDevice2.sortOrder != 0 ? cachedBluetoothDevice1.sortOrder - cachedBluetoothDevice2.sortOrder : cachedBluetoothDevice2.name.compareTo(cachedBluetoothDevice1.name);
    }
}
