/*
 * One shared instance hands each task to a cached thread pool, which reuses idle threads and
 * starts new ones as needed, so tasks do not queue behind each other.
 */
package com.oplus.threadtask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs the tasks' listener callbacks that are not for the UI thread, each with its own timeout.
 */
public final class CallbackExecutor {
    private static final CallbackExecutor INSTANCE = new CallbackExecutor();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private CallbackExecutor() {
    }

    public static CallbackExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the callable, telling the listener (if any) how it ended. */
    public <V> TaskHandle submitTask(Callable<V> callable, TaskListener<V> listener, boolean isUiThreadCallback,
            long timeout, TimeUnit timeUnit) {
        TimeoutCallable<V> task = new TimeoutCallable<>(callable, listener, isUiThreadCallback);
        // The timeout is set before submit, so it is in place before a pool thread can run the
        // task; the task itself is returned as the handle.
        task.setTimeout(timeout, timeUnit);
        mExecutor.submit(task);
        return task;
    }
}
