/*
 * Made with a context, it records the default handler of that moment; once installed, every
 * uncaught exception is logged with its thread's name and then passed on.
 */
package com.oplus.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler of the tracking: it logs the crash and then hands it on to the handler
 * that was the default when it was made, so the process still ends as before.
 */
public class StatisticsExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    /** The default handler at construction time; the caller installs this one only if they differ. */
    public final Thread.UncaughtExceptionHandler previousHandler;

    public StatisticsExceptionHandler(Context context) {
        // The application context is kept when there is one, so the handler does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("OplusTrack-ExceptionHandler", "uncaught exception in " + thread.getName(), throwable);
        // With no earlier handler the crash is only logged.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
