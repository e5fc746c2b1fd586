package tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import app.utils.AppContext;
import app.utils.Logger2;
import java.util.Collection;
import java.util.List;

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

    /** The activity on top of the app's own task, or null. */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopActivity() {
        ActivityManager manager = AppContext.context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = manager != null ? manager.getRunningTasks(1) : null;
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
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
