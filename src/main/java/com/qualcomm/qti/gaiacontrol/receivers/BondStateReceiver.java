/*
 * Turns Bluetooth bond-state-change and pairing-request broadcasts into calls on the single
 * callback given at construction, each carrying the device and a bond state. A pairing request is
 * always passed on as BOND_BONDING, whatever its own extras hold.
 */
package com.qualcomm.qti.gaiacontrol.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilanex.onepluspods.util.IntentIntExtras;

public class BondStateReceiver extends BroadcastReceiver {

    public interface BondStateCallback {

        void onBondStateChanged(BluetoothDevice device, int bondState);
    }

    /**
     * Fixed once in the constructor and used for every event this receiver forwards.
     */
    private final BondStateCallback callback;

    public BondStateReceiver(BondStateCallback c) {
        callback = c;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the bond state changes, notify the callback.
        if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {

            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // -1 is the fallback for a missing bond state; the check below then drops it, because
            // real bond-state constants are not negative.
            final int bondState = IntentIntExtras.getIntExtra(intent, BluetoothDevice.EXTRA_BOND_STATE, -1);

            if (device != null && bondState > -1) {
                callback.onBondStateChanged(device, bondState);
            }
            // A pairing request is reported to the callback as bonding.
        } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {

            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // A request without a device extra is ignored.
            if (device != null) {
                callback.onBondStateChanged(device, BluetoothDevice.BOND_BONDING);
            }
        }
    }
}
