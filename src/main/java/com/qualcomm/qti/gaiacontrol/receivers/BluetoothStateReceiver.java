package com.qualcomm.qti.gaiacontrol.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilanex.onepluspods.w.IntentExtras;

public class BluetoothStateReceiver extends BroadcastReceiver {

  /*
   *
   * Attribute.
   *
   */

  /** The listener to call when Bluetooth adapter state changed. */
  private final BluetoothStateListener listener;

  /**
   *
   * Constructor.
   *
   * @param listener - The listener to call when Bluetooth adapter state
   * changed.
   */
  public BluetoothStateReceiver(BluetoothStateListener listener) {
    // The listener is final and is never checked for null before use in onReceive.
    super();
    this.listener = listener;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.content.BroadcastReceiver#onReceive(android.content.
   * Context, android.content.Intent)
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // action is dereferenced directly, so a broadcast without an action throws here. Only on and
    // off reach the listener; turning on and turning off are ignored.
    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
      // Integer.MIN_VALUE means the extra is missing, which matches neither branch, so nothing is
      // called.
      int state = IntentExtras.getIntExtra(intent, BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
      if (state == BluetoothAdapter.STATE_OFF) {
        listener.onBluetoothOff();
      } else if (state == BluetoothAdapter.STATE_ON) {
        listener.onBluetoothOn();
      }
    }
  }

  /**
   *
   * Interface specifying what to do when Bluetooth adapter state changed.
   */
  public interface BluetoothStateListener {

    void onBluetoothOn();

    void onBluetoothOff();
  }
}
