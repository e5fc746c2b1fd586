/*
 * Builds the app's shared executors: a bounded io pool that spills into a backup pool,
 * single-thread serial executors, a main-thread executor and a two-thread scheduler. Each nested
 * holder class builds its executors in a static initializer, so a pool is created only when its
 * holder class is first used. Delayed work goes through the scheduler only for timing and then
 * runs on the io pool.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Runs a task on the work (io) pool after the given delay. Callers pass the task itself; a
     * task that is not a Runnable has nothing to run.
     */
    public static void runOnWorkExecutorDelay(Object task, long delayMillis) {
        // Anything that is not a Runnable is silently ignored.
        if (task instanceof Runnable) {
            // The scheduled pool only waits out the delay; the task itself runs on the io pool, so
            // long tasks do not hold up the two scheduler threads.
            MainAndSerialExecutors.scheduledExecutor.schedule(
                    () -> IoExecutorHolder.executor.execute((Runnable) task), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public static final class IoExecutorHolder {
        /**
         * On 4 CPUs this gives 5 core threads, a 4-slot queue and up to 8 threads, so about 12
         * tasks can be in flight before BackupRejectedHandler sends the next to the backup pool.
         */
        public static final Executor executor = new ThreadPoolExecutor(ThreadPools.cpuCount + 1, ThreadPools.cpuCount * 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(ThreadPools.cpuCount), new NamedThreadFactory("io"), BackupRejectedHandler.instance);
    }

    public static final class MainAndSerialExecutors {
        public static final Executor bleBroadcastExecutor;
        public static final Executor bluetoothBroadcastExecutor;
        // Runs directly on the main thread, otherwise posts to the main handler
        public static final Executor mainThreadExecutor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                // On the main thread the task runs at once, in order with the caller; from other
                // threads it is posted and runs later.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                } else {
                    MainAndSerialExecutors.mainHandler.post(runnable);
                }
            }
        };
        public static final Handler mainHandler;
        public static final ScheduledExecutorService scheduledExecutor;
        public static final Executor serialExecutor;

        static {
            int processors = ThreadPools.cpuCount;
            // One thread per executor means tasks run one at a time in submission order; the two
            // broadcast executors below each keep their own separate order.
            serialExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("serial"));
            mainHandler = new Handler(Looper.getMainLooper());
            bleBroadcastExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ble_broadcast_serial"));
            bluetoothBroadcastExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("bluetooth_broadcast_serial"));
            scheduledExecutor = new ScheduledThreadPoolExecutor(2, new NamedThreadFactory("scheduled"));
        }
    }

    public static final class BackupExecutorHolder {
        public static final ThreadPoolExecutor backupExecutor;

        static {
            int cpuCount = ThreadPools.cpuCount;
            // The queue has no set capacity, so once cpuCount threads are busy, new tasks wait in
            // the queue and the pool does not grow past cpuCount threads.
            backupExecutor = new ThreadPoolExecutor(cpuCount, cpuCount * 2, 3, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("backup"));
        }
    }
}
