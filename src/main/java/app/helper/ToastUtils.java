package app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.Logger2;

/**
 * Helpers of the code in this package's importers: LiveData values, command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** A command intent for the app's Bluetooth core service. */
    public static Intent createIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    public static boolean debugLogEnabled;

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
    public static <T> void setLiveDataValue(LiveData<T> liveData, T value) {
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
