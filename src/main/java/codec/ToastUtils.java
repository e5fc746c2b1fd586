package codec;

/**
 * Helpers of the code in this package's importers: bytes as numbers and hex.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The bytes as lowercase hex digits, two for each byte; null gives "null". */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    public static String toHex(int value) {
        return Integer.toHexString(value);
    }
}
