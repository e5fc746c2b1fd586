/*
 * Moves tracking work to one shared daemon thread: execute queues tasks on a single-thread
 * executor, so they run one after another in the order submitted. SchedulerHolder holds the single
 * instance, whose main-looper handler and pendingTasks serve delayed work by message id.
 */
package oplus.track.executor;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tracking work off the caller's thread, one task at a time in the order given.
 */
public final class MessageScheduler {
    /**
     * A daemon thread, so queued tracking work does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "OplusTrack-MessageScheduler");
        thread.setDaemon(true);
        return thread;
    });

    private MessageScheduler() {
    }

    /** The instance that holds delayed tracking work, such as the rejected-event flush. */
    public static final class SchedulerHolder {
        /**
         * The holder class defers creating the instance, and with it the Handler, until first use;
         * Java class initialisation makes that creation thread-safe.
         */
        public static final MessageScheduler INSTANCE = new MessageScheduler();
    }

    /** Runs delayed work; while null, the work waits in pendingTasks under its message id. */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final SparseArray<DelayedTask> pendingTasks = new SparseArray<>();

    /** A task kept with its delay until there is a handler to post it. */
    public static final class DelayedTask {
        public final Runnable task;
        public final long delayMs;

        public DelayedTask(Runnable task, long delayMs) {
            this.task = task;
            this.delayMs = delayMs;
        }
    }

    public static void execute(Runnable task) {
        // The queue is unbounded. If a task throws, only that task ends, and the executor goes on
        // with the next one.
        EXECUTOR.execute(task);
    }
}
