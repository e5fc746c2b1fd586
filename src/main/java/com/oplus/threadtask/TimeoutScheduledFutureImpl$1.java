package com.oplus.threadtask;

import java.util.Objects;
import java.util.concurrent.Callable;

class TimeoutScheduledFutureImpl$1 implements Callable {
    public TimeoutScheduledFutureImpl this$0;
    public final TaskState val$state;
    public final Object val$result;
    public final Thread val$thread;
    public final Throwable val$throwable;

    /**
     * The outer instance argument is not stored, so this$0 stays null.
     */
    public TimeoutScheduledFutureImpl$1(TimeoutScheduledFutureImpl timeoutScheduledFutureImpl, TaskState taskState, Object result, Thread thread, Throwable throwable) {
        this.val$state = taskState;
        this.val$result = result;
        this.val$thread = thread;
        this.val$throwable = throwable;
    }

    @Override
    public Object call() {
        // call() always ends in a NullPointerException, from requireNonNull on a null reference,
        // and never returns.
        TimeoutScheduledFutureImpl timeoutScheduledFutureImpl = null;
        Objects.requireNonNull(timeoutScheduledFutureImpl);
        throw null;
    }
}
