package com.oplus.threadtask;

/**
 * The future of a scheduled task with a timeout, the outer class of the result callback
 * TimeoutScheduledFutureImpl$1.
 */
class TimeoutScheduledFutureImpl {
}
