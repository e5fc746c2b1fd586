/*
 * A callback run for one Bluetooth profile broadcast, with the device the broadcast names.
 */
package event;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

/**
 * Handles one profile broadcast for BluetoothEventManager's receivers (BackgroundTask and
 * EarphoneTrackingTask case 0 run it and log whatever it throws).
 */
public interface ProfileEventHandler {
    /**
     * RemoteException may escape to the caller, which logs it.
     */
    void handleEvent(Context context, Intent intent, BluetoothDevice device) throws RemoteException;
}
