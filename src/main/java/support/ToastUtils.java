/*
 * A feature check for LE audio on the local Bluetooth adapter.
 */
package support;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

/**
 * Helpers of the code in this package's importers: small values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** Whether the phone supports LE audio (API 33 and later). */
    public static boolean isRenmeZoEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The SDK check comes first, so isLeAudioSupported, an API 33 method, is never called on
        // older phones; no adapter gives false.
        return Build.VERSION.SDK_INT >= 33 && adapter != null
                && adapter.isLeAudioSupported() == BluetoothStatusCodes.FEATURE_SUPPORTED;
    }
}
