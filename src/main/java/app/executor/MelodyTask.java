/*
 * A Runnable whose taskId selects one of four actions, and the shared constants supply each id. Id
 * 0 sends request 1002 through MessengerClientHelper and hands the reply to ExitProcessCallback.
 * Id 1 decides whether the main process may exit now or must be rechecked by
 * MessengerServerHelper. Id 2 sends request 1004 and hands its reply to ExitProcessCallback. Any
 * other id resets the connection of every device that DeviceInfoManager2 reports.
 */
package app.executor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.oplus.melody.alive.component.health.module.IndexedConsumer;
import com.oplus.melody.alive.component.health.module.LambdaConsumer;
import com.oplus.melody.component.discovery.DiscoveryActionConsumer;
import com.oplus.mydevices.sdk.DeviceInfoManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.process.ProcessUtils;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.LowStorageHelper;

public final class MelodyTask implements Runnable {

    /**
     * Because run switches on taskId, any id outside 0 to 2 behaves like DISCOVERY_CLEANUP.
     */
    public static final MelodyTask CHECK_FUTURE = new MelodyTask(0);
    public static final MelodyTask KILL_MAIN_PROCESS = new MelodyTask(1);
    public static final MelodyTask SAFE_EXIT = new MelodyTask(2);
    public static final MelodyTask DISCOVERY_CLEANUP = new MelodyTask(3);

    public final int taskId;

    public MelodyTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                CompletableFuture future = MessengerClientHelper.INSTANCE.send(
                        1002, null);
                // completeOnTimeout is only available from API 31. On older releases the future
                // completes only when a reply arrives. On newer ones it completes after one second
                // with a map whose "value" is "timeout".
                if (Build.VERSION.SDK_INT >= 31) {
                    future = future.completeOnTimeout(
                            kotlin.collections.MapsKt.mapOf(new kotlin.Pair<>("value", "timeout")), 1L,
                            TimeUnit.SECONDS
                    );
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(future, "future.completeOnTimeout\u2026nit.SECONDS\n            )");
                }
                future.thenAccept(new IndexedConsumer(ExitProcessCallback.INSTANCE, 3));
                return;

            case 1:
                MessengerServerHelper messengerServer = MessengerServerHelper.INSTANCE;
                int keep = 0;
                // With no observers registered, keep stays 0 and the process exits at once.
                if (MessengerServerHelper.observers.isEmpty()) {
                    Logger2.debug("MelodyMessengerServerHelper", "fgIsAlive mObservers.isEmpty");
                    keep = 0;
                } else {
                    Context context = AppContext.context;
                    if (context == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                        // The preceding call always throws, so this line is never reached.
                        throw null;
                    }
                    String pkg = context.getPackageName();
                    Context context2 = AppContext.context;
                    if (context2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }

                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ProcessUtils.getRunningProcesses(context2);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(runningAppProcesses, "getRunningAppProcesses(ContextGetter.context)");

                    // Collects the running processes whose name starts with the package name,
                    // compared case-sensitively. For package "com.x", both "com.x" and
                    // "com.x:remote" match.
                    final ArrayList list = new ArrayList<>();
                    for (Object obj : runningAppProcesses) {
                        boolean bool = false;
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) obj;
                        if (runningAppProcessInfo != null) {
                            String str = runningAppProcessInfo.processName;
                            if (str != null) {
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pkg, "pkgName");
                                bool = kotlin.text.StringsKt.startsWith(str, pkg, false);
                            }
                        }
                        if (bool) {
                            list.add(obj);
                        }
                    }
                    Logger2.debug("MelodyMessengerServerHelper",
                            "fgIsAlive found " + list);
                    // Exactly one match means only the main process is alive, so it exits. Zero
                    // matches, or main plus ":remote" giving 2, set keep to 1 and defer to
                    // checkKillMainProcess.
                    if (list.size() == 1) {
                        keep = 0;
                    } else {
                        keep = 1;
                    }
                }
                if (keep == 0) {
                    Logger2.info("MelodyMessengerServerHelper", "killMainProcess...");
                    System.exit(0);
                    // System.exit never returns, so this throw only completes the control flow.
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                } else {
                    Logger2.info("MelodyMessengerServerHelper", "killMainProcess delay 4s");
                    messengerServer.checkKillMainProcess();
                }
                return;

            case 2:
                LowStorageHelper lowStorageHelper = LowStorageHelper.INSTANCE;
                Logger2.info("LowStorageHelper", "safelyExit--->killProcess");
                // Unlike task 0, this request has no timeout, so the exit waits for the reply.
                future = MessengerClientHelper.INSTANCE.send(1004, null);
                future.thenAccept(new LambdaConsumer(ExitProcessCallback.INSTANCE, 1));
                return;

            default:
                DeviceInfoManager2.INSTANCE.getDevices().forEach(DiscoveryActionConsumer.RESET_CONNECTION);
        }
    }
}
