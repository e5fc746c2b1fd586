/*
 * Adds the same two helpers as the activity detection module: one passes a value to a Kotlin
 * callback and drops its result, and the other logs a failure under this module's tag and returns
 * null.
 */
package com.oplus.melody.alive.component.health.module;

import app.utils.Logger2;

import kotlin.jvm.functions.Function1;

/**
 * Sensor calibration (cid 7) requested by the health app.
 */
public class HealthCalibrationModule extends BaseHealthModule {
    private static final String TAG = "HealthCalibrationModule";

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
