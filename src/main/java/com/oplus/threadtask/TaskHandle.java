/*
 * TimeoutCheckTask calls stop only while isComplete returns false.
 */
package com.oplus.threadtask;

/**
 * A running task as its owner sees it: whether its result has been given, and a way to stop it.
 */
public interface TaskHandle {
    boolean isComplete();

    void stop();
}
