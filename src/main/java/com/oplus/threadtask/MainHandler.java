/*
 * A lazily made singleton, created under double-checked locking on a volatile field, owns one
 * Handler on the main looper; a message whose obj is a Callable gets that Callable run there.
 */
package com.oplus.threadtask;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs the Callable that a message carries in its obj on the main thread.
 */
public final class MainHandler {
    private static volatile MainHandler sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.obj instanceof Callable) {
            try {
                ((Callable<?>) msg.obj).call();
            } catch (Exception e) {
                // The result is dropped and any Exception is logged, so a failing callback does
                // not end the main thread.
                Log.e("MainHandler", "callback error", e);
            }
        }
        // Returning true marks every message handled, even one without a Callable, so
        // Handler.handleMessage is never reached.
        return true;
    });

    private MainHandler() {
    }

    public static MainHandler getInstance() {
        if (sInstance == null) {
            synchronized (MainHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainHandler();
                }
            }
        }
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
