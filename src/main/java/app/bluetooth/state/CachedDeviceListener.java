/*
 * Callbacks for adapter, bond, connection and profile state changes, added devices, list changes
 * and scanning; int arguments carry the new state, and onConnectionStateChanged also receives the
 * previous one.
 */
package app.bluetooth.state;

public interface CachedDeviceListener {

    void onAdapterStateChanged(int state);

    void onBondStateChanged(CachedBluetoothDevice cachedBluetoothDevice, int bondState);

    void onConnectionStateChanged(CachedBluetoothDevice cachedBluetoothDevice, int newState, int oldState);

    void onDeviceAdded(CachedBluetoothDevice cachedBluetoothDevice);

    void onProfileConnectionChanged(CachedBluetoothDevice cachedBluetoothDevice, int state);

    void onProfileStateChanged(CachedBluetoothDevice cachedBluetoothDevice, int state);

    void onDevicesChanged();

    void onScanStateChanged(boolean scanning);
}
