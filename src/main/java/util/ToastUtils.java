package util;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.Logger2;
import java.io.Closeable;
import java.io.Serializable;
import kotlin.Pair;

/**
 * Helpers of the code in this package's importers: toasts, bytes as numbers and hex, LiveData values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** The bytes as lowercase hex digits, two for each byte; null gives "null". */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    public static String bytesToHex(int value) {
        return Integer.toHexString(value);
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

    /** Closes the stream; a failure to close is added to the cause, or thrown when there is none. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            if (cause == null) {
                throw new RuntimeException(th);
            }
            cause.addSuppressed(th);
        }
    }

    /** The bytes as lowercase hex digits, two for each byte; null gives "null". */
    public static String formatBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    public static String formatBytes(int value) {
        return Integer.toHexString(value);
    }

    /** The byte at the index as a number from 0 to 255. */
    public static int readByte(int index, byte[] data) {
        return data[index] & 255;
    }

    /**
     * Sets the LiveData's value: at once on the main thread, else posted to it. The app's own
     * LiveData (ControlPresenter) takes it through its dispatchValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> void setValueSafely(LiveData<T> liveData, T value) {
        if (liveData instanceof MutableLiveData) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ((MutableLiveData<T>) liveData).setValue(value);
            } else {
                ((MutableLiveData<T>) liveData).postValue(value);
            }
        } else if (liveData != null) {
            Logger2.invokeMethod(liveData, "dispatchValue", new Class[]{Object.class}, new Object[]{value});
        }
    }

    /** Shows a short toast with the text or the string resource. */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Bytes as two-digit uppercase hex joined by the separator, last byte first when reversed. */
    public static String toAddressString(byte[] data, int offset, int length, boolean reverse, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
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
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }

    /** A Bundle of the key and value pairs: text, numbers, flags, parcels and serializables. */
    @SafeVarargs
    public static Bundle toMap(Pair<String, ?>... pairs) {
        Bundle bundle = new Bundle();
        for (Pair<String, ?> pair : pairs) {
            String key = pair.getFirst();
            Object value = pair.getSecond();
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("Unsupported type " + value.getClass() + " for key " + key);
            }
        }
        return bundle;
    }
}
