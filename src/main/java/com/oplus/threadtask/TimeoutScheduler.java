/*
 * Holds one single-threaded scheduled executor for the package's timeout checks, so checks run one
 * at a time in the order they fall due.
 */
package com.oplus.threadtask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The one scheduler of the timeout checks of running tasks.
 */
public final class TimeoutScheduler {
    private static final TimeoutScheduler INSTANCE = new TimeoutScheduler();
    final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TimeoutScheduler");
        // A daemon thread, so pending checks do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private TimeoutScheduler() {
    }

    public static TimeoutScheduler getInstance() {
        return INSTANCE;
    }
}
