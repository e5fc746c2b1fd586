package app.toast;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import app.utils.Logger2;
import java.util.Collection;

/**
 * Helpers of the code in this package's importers: toasts, bytes as numbers and hex, command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The name that the user gave the device, else its own; null without permission. */
    public static String getDeviceAlias(BluetoothDevice device) {
        try {
            String alias = device.getAlias();
            return alias != null ? alias : device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The byte at the index as a number from 0 to 255. */
    public static int readByte(int index, byte[] data) {
        return data[index] & 255;
    }

    /** Hands the command intent to its service. */
    public static void send(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "send " + e);
        }
    }

    /** Hands the command intent to its service. */
    public static void sendIntent(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "sendIntent " + e);
        }
    }

    /** Shows a short toast with the text or the string resource. */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** The bytes as lowercase hex digits, two for each byte; null gives "null". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }
}
