/*
 * onComplete is its only method, so a lambda can implement it.
 */
package com.oplus.threadtask;

/**
 * Told once a task ends: its state, its result (null unless SUCCESS), the thread that ran it and
 * the failure, if any.
 */
public interface TaskListener<V> {
    void onComplete(TaskState state, V result, Thread thread, Throwable throwable);
}
