/*
 * Its message is the cause's toString, or null when the cause is null.
 */
package com.oplus.threadtask;

/**
 * The failure given to the listener of a task that ran past its timeout and was interrupted.
 */
public class TaskTimeoutException extends Exception {
    public TaskTimeoutException(Throwable cause) {
        super(cause);
    }
}
