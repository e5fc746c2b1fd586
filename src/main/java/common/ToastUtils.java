/*
 * Static helpers for device values and small conversions. The Bluetooth checks read the default
 * adapter or call the device directly and never throw for a missing adapter or device. Parsing and
 * list checks turn null or bad input into -1 or true instead of failing. The battery notice only
 * writes a debug log line, and verboseLog is a shared flag that any caller may set.
 */
package common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import app.utils.Logger2;
import com.oplus.os.OplusBuild;
import java.util.Collection;

/**
 * Helpers of the code in this package's importers: device values and small numbers; the toasts, bytes, LiveData and intents stand in toast, util, app.common and ui.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The gesture offset of a discovery event that has none. */
    public static final int DEFAULT_TRACK_VALUE = 0;

    /**
     * Refreshes the battery notice of the earphone named name after its levels were stored
     * (BtStateReceiver). The tree shows no battery notification, so it is logged only.
     */
    public static void updateBatteryNotification(Context context, String name) {
        // The context is not used; the only effect is a debug log line naming the earphone.
        Logger2.d("ToastUtils", "battery levels stored for " + name);
    }


    /** The battery level that the device reports over Bluetooth, or -1 when unknown. */
    public static int getBatteryLevel(BluetoothDevice device) {
        // The battery level is read by calling the method getBatteryLevel on the device by name. A
        // null device skips the call entirely.
        Object level = device == null ? null : Logger2.invokeMethod(device, "getBatteryLevel", new Class[0], new Object[0]);
        // Any answer that is not an Integer, including null from a failed call, becomes -1. A
        // device reporting 80 yields 80.
        return level instanceof Integer ? (Integer) level : -1;
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the phone supports LE audio (API 33 and later). */
    public static boolean isRenmeZoSupported() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The SDK check comes first, so isLeAudioSupported, which exists only from API 33, is
        // never called on older systems. A device with no Bluetooth adapter gets null and false.
        return Build.VERSION.SDK_INT >= 33 && adapter != null
                && adapter.isLeAudioSupported() == BluetoothStatusCodes.FEATURE_SUPPORTED;
    }

    /** The vendor ROM reports calibrated signal strength of nearby earphones. */
    public static boolean isRssiDetectSupported() {
        // Any vendor build version above zero counts as support; a value of zero or below means no
        // support.
        return OplusBuild.getOplusOSVERSION() > 0;
    }

    /** The number in the radix, or -1 when the text is not one. */
    public static int parseInt(String text, int radix) {
        try {
            // For example, "1A" in radix 16 gives 26 and "ff" in radix 10 fails.
            return Integer.parseInt(text, radix);
        } catch (NumberFormatException | NullPointerException e) {
            // A null or malformed text ends here. The text "-1" also returns -1, so a caller
            // cannot tell it apart from a failure.
            return -1;
        }
    }

    /**
     * A mutable static flag shared by every caller; it is false until something sets it.
     */
    public static boolean verboseLog;
}
