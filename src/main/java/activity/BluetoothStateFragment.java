/*
 * Preference fragment that, with receiverEnabled on by default, listens from onCreate to onDestroy
 * for Bluetooth adapter state changes and backs out of its activity when the adapter turns off.
 */
package activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garberex.appcompat.preference.COUIPreferenceFragment;

public class BluetoothStateFragment extends COUIPreferenceFragment {
    /**
     * Read in both onCreate and onDestroy; changing it between them would either unregister a
     * receiver that was never registered or leave one registered.
     */
    public boolean receiverEnabled = true;
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                // 10 is BluetoothAdapter.STATE_OFF; a missing extra reads as 0 and is ignored.
                if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 10 && BluetoothStateFragment.this.getActivity() != null) {
                    BluetoothStateFragment.this.getActivity().onBackPressed();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        if (this.receiverEnabled) {
            getActivity().registerReceiver(this.bluetoothStateReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiverEnabled) {
            getActivity().unregisterReceiver(this.bluetoothStateReceiver);
        }
    }
}
