/*
 * ResultCallable takes a task's state, result, thread and throwable in its constructor and keeps
 * them in final fields; the outer class has no members of its own.
 */
package com.oplus.threadtask;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The future of a scheduled task with a timeout, the outer class of the result callback
 * ResultCallable.
 */
class TimeoutScheduledFutureImpl {

    /**
     * A raw Callable, so call returns Object.
     */
    static class ResultCallable implements Callable {
        public TimeoutScheduledFutureImpl this$0;
        public final TaskState val$state;
        public final Object val$result;
        public final Thread val$thread;
        public final Throwable val$throwable;

        /**
         * The outer instance argument is not stored, so this$0 stays null.
         */
        public ResultCallable(TimeoutScheduledFutureImpl timeoutScheduledFutureImpl, TaskState taskState, Object result, Thread thread, Throwable throwable) {
            // The four values are copied in argument order and never change afterwards.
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
}
