/*
 * Works out the current process name and whether it is the app's main process, which holds when
 * the name equals the package name. The name is resolved once and cached in a static field. It
 * comes first from Application.getProcessName, and if that gives null, from the running app
 * process whose pid matches this one. isMainProcess and assertMainProcess both build on that
 * cached lookup.
 */
package app.process;

import app.common2.StringUtils;
import app.common2.LogHelper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import app.utils.AppContext;
import ixsalin.FeatureFlags;

public final class ProcessUtils {
    /**
     * Cached after the first lookup that finds a name. While it stays null, each call tries again.
     */
    public static String processName;

    public static void assertMainProcess() {
        if (!isMainProcess(AppContext.context)) throw new AssertionError("Should do this in main process");
    }

    public static String getProcessName(Context ctx) {
        if (processName == null) {
            processName = Application.getProcessName();
            if (processName == null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses(ctx)) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        // If no running entry matches the pid, the name stays null, null is
                        // logged, and the next call searches again.
                        break;
                    }
                }
                LogHelper.logInfo(StringUtils.startBuilder("getProcessName Running "), processName, "ProcessUtils");
            } else {
                LogHelper.logInfo(StringUtils.startBuilder("getProcessName Application "), processName, "ProcessUtils");
            }
        }
        return processName;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context ctx) {
        // With the feature flag off, no process list is queried and an empty list is returned, so
        // the pid fallback finds nothing.
        if (FeatureFlags.instance.isEnabled()) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
                if (procs != null) return procs;
            }
        }
        return Collections.emptyList();
    }

    public static boolean isMainProcess(Context ctx) {
        // A null process name never equals a real package name, so an unresolved process is not
        // treated as the main one.
        return TextUtils.equals(ctx.getPackageName(), getProcessName(ctx));
    }
}
