/*
 * Orders cached devices for A2dpProfile.connect, which disconnects whichever device sorts first.
 */
package app.bluetooth.state;

import java.util.Comparator;

public class CachedDeviceComparator implements Comparator {

    public final A2dpProfile profile;

    public CachedDeviceComparator(A2dpProfile a2dpProfile) {
        this.profile = a2dpProfile;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        CachedBluetoothDevice cachedBluetoothDevice = (CachedBluetoothDevice) obj;
        CachedBluetoothDevice cachedBluetoothDevice2 = (CachedBluetoothDevice) obj2;
        int diff = cachedBluetoothDevice.rank - cachedBluetoothDevice2.rank;
        // Lower rank sorts first; equal ranks compare sortKey in reverse, so keys "a" and "b" put
        // "b" first.
        return diff == 0 ? cachedBluetoothDevice2.sortKey.compareTo(cachedBluetoothDevice.sortKey) : diff;
    }
}
