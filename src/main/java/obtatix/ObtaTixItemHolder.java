package obtatix;

import kotlin.jvm.functions.Function1;

/**
 * Holder of a dress item row of the obtatix screens; observed values of its rows go through
 * {@link #invokeCallback} (ObserverDispatcher case 16).
 */
public final class ObtaTixItemHolder {

    /** Hands an observed value on to the row's callback. */
    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
