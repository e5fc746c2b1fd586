/*
 * Wraps a Kotlin Function1 as a java.util.function.Consumer, storing the selector chosen at
 * construction beside the callback in final fields, so one instance keeps one behaviour for its
 * whole lifetime. Cases 1 to 15 and the default share one body, so any selector other than 0,
 * negative or out of range included, gives the same result.
 */
package com.oplus.melody.alive.component.health.module;

import kotlin.jvm.functions.Function1;

import java.util.function.Consumer;

public final class LambdaConsumer implements Consumer {
    /**
     * Invoked with the value passed to accept; the Function1 return value is ignored, and a null
     * callback makes every direct branch throw NullPointerException.
     */
    public final Function1 callback;
    public final int selector;

    public LambdaConsumer(Function1 callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        // Selector 0 goes through HealthSettingsModule.invokeListener. Every other selector calls the
        // callback directly.
        switch (this.selector) {
            case 0:
                // invokeListener receives both the callback and the value, so how and whether the
                // callback runs for selector 0 is decided in HealthSettingsModule.
                HealthSettingsModule.invokeListener(this.callback, value);
                return;
            case 1: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 2: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 3: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 4: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 5: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 6: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 7: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 8: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 9: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 10: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            // Reads the field without a local copy, with the same effect as the other direct
            // branches.
            case 11:
                this.callback.invoke(value);
                return;
            case 12: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 13: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 14: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 15: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            default: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
        }
    }
}
