package utils;

import android.bluetooth.BluetoothDevice;
import app.utils.Logger2;

/**
 * Helpers of the code in this package's importers: bytes as numbers and hex.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** Up to four bytes as one number, the first byte highest unless littleEndian. */
    public static int bytesToInt(byte[] data, int offset, int length, boolean littleEndian) {
        if (length <= 0 || length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }
        int result = 0;
        for (int i = 0; i < length; i++) {
            result = (result << 8) | (data[littleEndian ? offset + length - 1 - i : offset + i] & 255);
        }
        return result;
    }

    /** The battery level that the device reports over Bluetooth, or -1 when unknown. */
    public static int getDeviceBatteryLevel(BluetoothDevice device) {
        Object level = device == null ? null : Logger2.invokeMethod(device, "getBatteryLevel", new Class[0], new Object[0]);
        return level instanceof Integer ? (Integer) level : -1;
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

    /** A product id as hex with an even number of digits: 1 is "01", 256 is "0100". */
    public static String toProductIdString(int productId) {
        String hex = Integer.toHexString(productId);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }
}
