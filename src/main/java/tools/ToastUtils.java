/*
 * Finds the activity at the top of the first task that the activity manager reports, and tests a
 * collection for null or empty. getTopActivity gets the system service through the shared
 * AppContext.context, so that context must be set before the call.
 */
package tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import app.utils.AppContext;
import java.util.Collection;
import java.util.List;

/**
 * The top activity (getTopActivity) and small values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** The activity on top of the app's own task, or null. */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopActivity() {
        ActivityManager manager = AppContext.context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = manager != null ? manager.getRunningTasks(1) : null;
        // A missing ActivityManager and an empty task list both lead to null.
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
