package helper;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothStatusCodes;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.AppContext;
import app.utils.Logger2;
import java.util.List;

/**
 * Helpers of the code in this package's importers: toasts, bytes as numbers and hex, LiveData values, command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** A command intent for the app's Bluetooth core service. */
    public static Intent createIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    /** A product id as hex with an even number of digits: 1 is "01", 256 is "0100". */
    public static String formatProductId(int productId) {
        String hex = Integer.toHexString(productId);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** The activity on top of the app's own task, or null. */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopActivity() {
        ActivityManager manager = AppContext.context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = manager != null ? manager.getRunningTasks(1) : null;
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /** Whether the phone supports LE audio (API 33 and later). */
    public static boolean isRenmeZoEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return Build.VERSION.SDK_INT >= 33 && adapter != null
                && adapter.isLeAudioSupported() == BluetoothStatusCodes.FEATURE_SUPPORTED;
    }

    public static boolean rpcBound;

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

    /** Hands the command intent to its service. */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "startActivity " + e);
        }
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

    /** The object's identity hash in hex, which tells instances apart in the log. */
    public static String toLogString(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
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
}
