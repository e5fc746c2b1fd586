/*
 * Byte-level helpers for device data: joining arrays, reading unsigned bytes and multi-byte
 * integers in either byte order, and rendering bytes as hex or address text. closeFinally follows
 * the try-with-resources rule: a failure during close is attached under the primary exception
 * instead of replacing it.
 */
package util;

import java.io.Closeable;

/**
 * The home of bytes as hex and numbers (toHexString, readByte, bytesToInt); callers that only format bytes import this one.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Lowercase digits indexed by nibble value; toHexString gets the same lowercase digits from
     * Character.forDigit.
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** The two arrays one after the other; a null array counts as empty. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /** Up to four bytes as one number, the first byte highest unless littleEndian. */
    public static int bytesToInt(byte[] data, int offset, int length, boolean littleEndian) {
        // Only lengths 1 to 4 pass; a fifth byte would shift the first one out of the 32-bit
        // result.
        if (length <= 0 || length > 4) {
            throw new IndexOutOfBoundsException("Length must be between 0 and 4");
        }
        int result = 0;
        for (int i = 0; i < length; i++) {
            // Each step shifts in the next byte, and & 255 stops bytes above 0x7F from
            // sign-extending. For the bytes 0x12 0x34 with length 2, big-endian gives 0x1234 =
            // 4660. Little-endian reads offset+1 first and gives 0x3412 = 13330. With length 4 and
            // a first byte of 0x80 or more, the result is negative.
            result = (result << 8) | (data[littleEndian ? offset + length - 1 - i : offset + i] & 255);
        }
        return result;
    }

    /** Closes the stream; a failure to close is added to the cause, or thrown when there is none. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            if (cause == null) {
                // With no primary exception, the close failure is wrapped in an unchecked
                // RuntimeException, so callers need not declare IOException.
                throw new RuntimeException(th);
            }
            // The close failure is attached to cause and not thrown; this method never rethrows
            // cause itself.
            cause.addSuppressed(th);
        }
    }

    /** The byte at the index as a number from 0 to 255. */
    public static int readByte(int index, byte[] data) {
        // The byte -1 (0xFF) gives 255.
        return data[index] & 255;
    }

    /** Bytes as two-digit uppercase hex joined by the separator, last byte first when reversed. */
    public static String toAddressString(byte[] data, int offset, int length, boolean reverse, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            // For a Byte argument, %02X adds 256 to negative values, so 0xAB prints as "AB". With
            // reverse true and separator ":", the bytes 0x11 0x22 0x33 give "33:22:11".
            builder.append(String.format("%02X", data[offset + (reverse ? length - 1 - i : i)]));
        }
        return builder.toString();
    }

    /** The bytes as lowercase hex digits, two for each byte; null gives "null". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // b >> 4 keeps the sign, but & 15 keeps only the low four bits, so the byte 0xAB (-85)
            // gives 'a' and then 'b'.
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    public static String toHexString(int value) {
        // Negative values come out as eight two's-complement digits: -1 gives "ffffffff".
        return Integer.toHexString(value);
    }
}
