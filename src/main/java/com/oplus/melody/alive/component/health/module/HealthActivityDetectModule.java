/*
 * Adds two static helpers to the base module's default handling: invokeCallback passes one value
 * to a Kotlin callback and drops its result, and handleError logs a failure under this module's
 * tag and returns null.
 */
package com.oplus.melody.alive.component.health.module;

import app.utils.Logger2;

import kotlin.jvm.functions.Function1;

/**
 * Activity detection (cid 3): the earphones' wear and movement state for the health app.
 */
public class HealthActivityDetectModule extends BaseHealthModule {
    private static final String TAG = "HealthActivityDetectModule";

    /** Hands an observed value on to the module's callback. */
    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /** Logs a failed command; the chain goes on with no value. */
    public static Object handleError(Throwable throwable) {
        Logger2.e(TAG, "command failed", throwable);
        return null;
    }
}
