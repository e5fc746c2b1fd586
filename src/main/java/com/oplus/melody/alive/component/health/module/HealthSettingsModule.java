/*
 * Offers two forwarders and two error handlers on top of the base module. invokeCallback and
 * invokeListener both pass a value to a Kotlin function and drop its result. handleError and
 * onError both log under this module's tag and return null so a chain continues with no value;
 * they differ only in the message, one for a failed command and one for a failed settings read.
 */
package com.oplus.melody.alive.component.health.module;

import app.utils.Logger2;

import kotlin.jvm.functions.Function1;

/**
 * Health settings (cid 1 and 2): the earphone switches that the health app reads and sets.
 */
public class HealthSettingsModule extends BaseHealthModule {
    private static final String TAG = "HealthSettingsModule";

    /** Hands an observed value on to the module's callback. */
    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /** Hands a command result on to the listener that asked for it. */
    public static void invokeListener(Function1 listener, Object value) {
        listener.invoke(value);
    }

    /** Logs a failed command; the chain goes on with no value. */
    public static Object handleError(Throwable throwable) {
        Logger2.e(TAG, "command failed", throwable);
        return null;
    }

    /** Logs a failed settings read; the chain goes on with no value. */
    public static Object onError(Throwable throwable) {
        Logger2.e(TAG, "settings read failed", throwable);
        return null;
    }
}
