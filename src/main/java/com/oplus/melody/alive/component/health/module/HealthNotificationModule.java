/*
 * Provides three static helpers that each hand one value to a Kotlin callback and drop its result;
 * they differ only in whether the caller forwards an observed value, a state change or a value
 * change. Incoming messages are handled by the base module's default code.
 */
package com.oplus.melody.alive.component.health.module;

import app.utils.Logger2;

import kotlin.jvm.functions.Function1;

/**
 * Notifications (cid 8) that the earphones' state changes send to the health app.
 */
public class HealthNotificationModule extends BaseHealthModule {
    private static final String TAG = "HealthNotificationModule";

    /** Hands an observed value on to the module's callback. */
    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /** Hands a changed notification state on to the callback. */
    public static void forwardStateChange(Function1 callback, Object state) {
        callback.invoke(state);
    }

    /** Hands a changed notification value on to the callback. */
    public static void forwardValueChange(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
