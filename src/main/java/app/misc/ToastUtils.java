package app.misc;

import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.utils.Logger2;

/**
 * Helpers of the code in this package's importers: LiveData values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The decimal number, or the default when the text is not one. */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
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
}
