/*
 * Adapts a raw Kotlin Function1 to java.util.function.Consumer, with kind choosing the behaviour.
 * The constructor accepts any int, so an unsupported kind fails only when accept runs.
 */
package app.device4;

import kotlin.jvm.functions.Function1;

import java.util.function.Consumer;

/**
 * Consumer that hands each value to a one-argument function. Kinds 2 and 3 (ViewAnimations'
 * rightSlideIn and centerFlipIn, one view at a time) both call it with the value unchanged.
 */
public final class DressAcceptConsumer implements Consumer<Object> {
    public final Function1 callback;
    public final int kind;

    public DressAcceptConsumer(Function1 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        // Kinds 2 and 3 share one branch, and every other kind throws IllegalStateException on
        // each call.
        switch (this.kind) {
            case 2:
            case 3:
                // Function1 is raw here, so the value passes without a type check and the
                // function's result is discarded.
                this.callback.invoke(value);
                return;
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
