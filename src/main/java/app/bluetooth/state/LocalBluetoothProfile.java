/*
 * Declares what a cached device needs from a profile: connecting and disconnecting one device,
 * reading its connection status and the profile id, and whether auto-connect and preference apply.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothDevice;

/**
 * One Bluetooth profile of the local adapter (A2DP ...) as the cached devices use it.
 */
public interface LocalBluetoothProfile {
    boolean connect(BluetoothDevice device);

    boolean disconnect(BluetoothDevice device);

    int getConnectionStatus(BluetoothDevice device);

    int getProfileId();

    boolean isAutoConnectable();

    boolean isPreferred();

    boolean isReady(BluetoothDevice device);
}
