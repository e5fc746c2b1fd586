package ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import app.utils.Logger2;

/**
 * The home of the command intents for the Bluetooth core service (newIntent, sendIntent).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static final boolean DEBUG = Logger2.DEBUG;

    /** A command intent for the app's Bluetooth core service. */
    public static Intent newIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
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
}
