package common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.Logger2;
import com.oplus.os.OplusBuild;
import java.io.Serializable;
import java.util.Collection;
import kotlin.Pair;

/**
 * Helpers of the code in this package's importers: toasts, bytes as numbers and hex, LiveData values, command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The gesture offset of a discovery event that has none. */
    public static final int DEFAULT_TRACK_VALUE = 0;

    /** The two arrays one after the other; a null array counts as empty. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /** A command intent for the app's Bluetooth core service. */
    public static Intent createServiceIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    /** The battery level that the device reports over Bluetooth, or -1 when unknown. */
    public static int getBatteryLevel(BluetoothDevice device) {
        Object level = device == null ? null : Logger2.invokeMethod(device, "getBatteryLevel", new Class[0], new Object[0]);
        return level instanceof Integer ? (Integer) level : -1;
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the phone supports LE audio (API 33 and later). */
    public static boolean isRenmeZoSupported() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return Build.VERSION.SDK_INT >= 33 && adapter != null
                && adapter.isLeAudioSupported() == BluetoothStatusCodes.FEATURE_SUPPORTED;
    }

    /** The vendor ROM reports calibrated signal strength of nearby earphones. */
    public static boolean isRssiDetectSupported() {
        return OplusBuild.getOplusOSVERSION() > 0;
    }

    /** A Bundle of the key and value pairs: text, numbers, flags, parcels and serializables. */
    @SafeVarargs
    public static Bundle mapPool0(Pair<String, ?>... pairs) {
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

    /** A command intent for the app's Bluetooth core service. */
    public static Intent newIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    /** The number in the radix, or -1 when the text is not one. */
    public static int parseInt(String text, int radix) {
        try {
            return Integer.parseInt(text, radix);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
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

    /**
     * Sets the LiveData's value: at once on the main thread, else posted to it. The app's own
     * LiveData (ControlPresenter) takes it through its dispatchValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> void setValue(LiveData<T> liveData, T value) {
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
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shows a short toast with the text or the string resource. */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Hands the command intent to its service. */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "startServiceCompat " + e);
        }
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

    /**
     * Sets the LiveData's value: at once on the main thread, else posted to it. The app's own
     * LiveData (ControlPresenter) takes it through its dispatchValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> void updateLiveData(LiveData<T> liveData, T value) {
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

    public static boolean verboseLog;
}
