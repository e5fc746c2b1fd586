package app.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers of the code in this package's importers: command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** A command intent for the app's Bluetooth core service. */
    public static Intent createIntent(Context context) {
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
}
