/*
 * One of these is the first argument of TaskListener.onComplete.
 */
package com.oplus.threadtask;

/**
 * How a task ended.
 */
public enum TaskState {
    SUCCESS,
    FAIL,
    TIMEOUT
}
