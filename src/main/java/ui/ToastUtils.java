package ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.Logger2;

/**
 * Helpers of the code in this package's importers: toasts, bytes as numbers and hex, LiveData values, command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static final boolean DEBUG = Logger2.DEBUG;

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

    /** The object's identity hash in hex, which tells instances apart in the log. */
    public static String hashOf(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }

    /** A command intent for the app's Bluetooth core service. */
    public static Intent newIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    /**
     * Sets the LiveData's value: at once on the main thread, else posted to it. The app's own
     * LiveData (ControlPresenter) takes it through its dispatchValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> void postLiveValue(LiveData<T> liveData, T value) {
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

    /**
     * Sets the LiveData's value: at once on the main thread, else posted to it. The app's own
     * LiveData (ControlPresenter) takes it through its dispatchValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> void postValue(LiveData<T> liveData, T value) {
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

    /** Hands the command intent to its service. */
    public static void sendIntent(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "sendIntent " + e);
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

    /** The object's identity hash in hex, which tells instances apart in the log. */
    public static String valueCode(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
