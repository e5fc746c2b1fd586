/*
 * Runs a wrapped Callable on the calling thread while a timeout check is scheduled on the shared
 * TimeoutScheduler, then reports the outcome to a TaskListener. call records the running thread so
 * that stop can interrupt it. An InterruptedException from the callable is reported as TIMEOUT,
 * any other throwable as FAIL, and a normal return as SUCCESS. The listener runs through the main
 * handler or through CallbackExecutor, chosen by the constructor flag.
 */
package com.oplus.threadtask;

import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

class TimeoutCallable<V> implements Callable<V>, TaskHandle {
    private static final String TAG = "TimeoutCallable";
    private final Callable<V> mCallable;
    private final TaskListener<V> mTaskListener;
    private final boolean mIsUiThreadCallback;
    private Thread mThread;

    /**
     * The default is ten seconds, and setTimeout must come before call to change the delay of the
     * scheduled check.
     */
    private long mTimeout = 10L;
    private TimeUnit mTimeUnit = TimeUnit.SECONDS;
    private final AtomicBoolean mHasFireResult = new AtomicBoolean(false);

    public TimeoutCallable(Callable<V> callable, TaskListener<V> taskListener,
            boolean isUiThreadCallback) {
        mCallable = callable;
        mTaskListener = taskListener;
        mIsUiThreadCallback = isUiThreadCallback;
    }

    @Override
    public V call() {
        // Reset so that isComplete reports false while this run is in progress.
        mHasFireResult.set(false);
        mThread = Thread.currentThread();
        // Schedule the timeout check, holding this task only weakly
        TimeoutScheduler scheduler = TimeoutScheduler.getInstance();
        WeakReference reference = new WeakReference<>(this);
        scheduler.mExecutor.schedule(new TimeoutCheckTask(scheduler, reference, this), mTimeout, mTimeUnit);
        V result = null;
        try {
            if (mCallable != null) {
                result = mCallable.call();
            } else {
                // A null callable is only logged, and the run still reports SUCCESS with a null
                // result.
                Log.e(TAG, "Error, mCallable is null");
            }
            fireResult(TaskState.SUCCESS, result, null);
        } catch (InterruptedException e) {
            fireResult(TaskState.TIMEOUT, null, new TaskTimeoutException(e));
        } catch (Throwable throwable) {
            fireResult(TaskState.FAIL, null, throwable);
        }
        return result;
    }

    public void fireResult(TaskState state, V result, Throwable throwable) {
        // The flag is set before the listener check, so isComplete turns true even when there is
        // no listener.
        mHasFireResult.compareAndSet(false, true);

        if (mTaskListener == null) {
            return;
        }

        Callable callTask = new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    mTaskListener.onComplete(state, result, mThread, throwable);
                } catch (Throwable e) {
                    Log.e(TAG, "onComplete error = " + Log.getStackTraceString(e));
                }
                return null;
            }
        };

        if (mIsUiThreadCallback) {
            Message message = Message.obtain(MainHandler.getInstance().getHandler());
            message.obj = callTask;
            message.sendToTarget();
        } else {
            CallbackExecutor.getInstance().submitTask(callTask, null, false, 10L, TimeUnit.SECONDS);
        }
    }

    @Override
    public boolean isComplete() {
        return mHasFireResult.get();
    }

    public void setTimeout(long time, TimeUnit timeUnit) {
        mTimeout = time;
        mTimeUnit = timeUnit;
    }

    @Override
    public void stop() {
        // This stays null until call starts, so a stop before then does nothing.
        if (mThread != null) {
            mThread.interrupt();
        }
    }
}
