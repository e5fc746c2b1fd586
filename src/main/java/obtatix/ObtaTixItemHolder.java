/*
 * Two static entry points serve a row holder: handleClick forwards a click to the row's listener
 * when one is set, and invokeCallback passes a value unchanged to the callback it is given.
 */
package obtatix;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Holder of a dress item row of the obtatix screens: observed values of its rows go through
 * {@link #invokeCallback} (ObserverDispatcher case 16), clicks on its views through
 * {@link #handleClick} (DispatchingClickListener case 6).
 */
public final class ObtaTixItemHolder {
    /** What a click on the row does; none by default. */
    public View.OnClickListener clickListener;

    /** A click on the row (DispatchingClickListener case 6) goes to its listener, if set. */
    public static void handleClick(ObtaTixItemHolder holder, View view) {
        // With no listener set, the click is dropped.
        if (holder.clickListener != null) {
            holder.clickListener.onClick(view);
        }
    }

    /** Hands an observed value on to the row's callback. */
    public static void invokeCallback(Function1 callback, Object value) {
        // The raw Function1 accepts any value, so a callback that expects another type fails
        // inside invoke.
        callback.invoke(value);
    }
}
