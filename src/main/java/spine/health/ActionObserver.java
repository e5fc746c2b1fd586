/*
 * Adapts a LiveData Observer to a Kotlin one-argument function: each value passed to onChanged
 * goes to the stored callback unchanged. The integer kind is stored with it but does not change
 * what is forwarded.
 */
package spine.health;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ActionObserver implements Observer {
    public final int kind;
    public final Function1 callback;

    public ActionObserver(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {

        // Every kind forwards the observed value to the callback
        switch (kind) {
            case 0:
                callback.invoke(obj);
                return;
            case 1:
                callback.invoke(obj);
                return;
            default:
                callback.invoke(obj);
                return;
        }
    }
}
