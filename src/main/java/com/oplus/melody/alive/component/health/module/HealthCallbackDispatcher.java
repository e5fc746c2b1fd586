/*
 * Adapts a Kotlin Function1 to java.util.function.Consumer: accept passes each value straight to
 * the callback and drops its result, and kind is stored but never read by accept.
 */
package com.oplus.melody.alive.component.health.module;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Consumer that hands a command result on to a callback; the kind, fixed at construction, names
 * the caller (16: the gold hearing detection start).
 */
public final class HealthCallbackDispatcher implements Consumer {
    public final Function1 callback;
    public final int kind;

    public HealthCallbackDispatcher(Function1 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        callback.invoke(value);
    }
}
