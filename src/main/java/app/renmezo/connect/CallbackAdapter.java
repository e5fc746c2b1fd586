/*
 * Stores an untyped target and a kind number. accept casts the target to a Kotlin Function2 only
 * for kind 8 and forwards result and error unchanged and in that order.
 */
package app.renmezo.connect;

import java.util.function.BiConsumer;

import kotlin.jvm.functions.Function2;

/**
 * Hands a finished future's result and error to a Kotlin callback; kind 8 is the only one known,
 * any other throws.
 */
public final class CallbackAdapter implements BiConsumer<Object, Object> {
    public final Object target;
    private final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object result, Object error) {
        // The target is cast only here, so a target that is not a Function2 fails at the first
        // call, not at construction.
        if (this.kind == 8) {
            ((Function2<Object, Object, ?>) this.target).invoke(result, error);
            return;
        }
        throw new IllegalStateException("unknown kind " + this.kind);
    }
}
