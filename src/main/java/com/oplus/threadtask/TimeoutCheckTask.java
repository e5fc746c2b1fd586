/*
 * Only the weak reference is stored, so a pending check never keeps a task reachable.
 */
package com.oplus.threadtask;

import java.lang.ref.WeakReference;

/**
 * Runs when a task's timeout has passed: a task that has not given its result yet is interrupted,
 * so it ends with TIMEOUT. A task already collected needs nothing.
 */
class TimeoutCheckTask implements Runnable {
    private final WeakReference<? extends TaskHandle> mReference;

    TimeoutCheckTask(TimeoutScheduler scheduler, WeakReference<? extends TaskHandle> reference, TaskHandle handle) {
        mReference = reference;
    }

    @Override
    public void run() {
        // Reading the reference once keeps the handle reachable for both the check and the stop.
        TaskHandle handle = mReference.get();
        if (handle != null && !handle.isComplete()) {
            handle.stop();
        }
    }
}
