/*
 * Two static helpers. One asks a BluetoothDevice through Logger2 whether it is connected by
 * invoking its isConnected method reflectively; the other posts to a MutableLiveData.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import app.utils.Logger2;

/**
 * Helpers of the code in this package's importers: small values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** Whether the phone holds any connection to the device. */
    public static boolean isConnected(BluetoothDevice device) {
        // Only Boolean.TRUE counts. A null device, a null result or any other result gives false.
        return device != null && Boolean.TRUE.equals(Logger2.invokeMethod(device, "isConnected", new Class[0], new Object[0]));
    }

    /** Posts a progress value to the live data that a progress bar observes; safe from any thread. */
    public static void setProgress(MutableLiveData<Integer> progress, int value) {
        // postValue hands the value to the main thread; when several calls come before it runs,
        // only the last value is delivered.
        progress.postValue(value);
    }
}
