package tools;

import android.content.Context;
import android.content.Intent;
import app.utils.Logger2;
import java.util.Collection;

/**
 * Helpers of the code in this package's importers: command intents.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** A command intent for the app's Bluetooth core service. */
    public static Intent buildServiceIntent(Context context) {
        return new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Hands the command intent to its service. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtils", "startService " + e);
        }
    }
}
