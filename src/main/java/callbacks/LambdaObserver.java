/*
 * Adapts a one-argument Kotlin function to an androidx lifecycle Observer, so each value delivered
 * to onChanged reaches the function, or a helper that is given the function. The case index is
 * fixed for each instance and decides only whether the function is called directly or handed to
 * HealthNotificationModule or ToggleHandler.
 */
package callbacks;

import androidx.lifecycle.Observer;

import com.oplus.melody.alive.component.health.module.HealthNotificationModule;

import kotlin.jvm.functions.Function1;

import settings.ToggleHandler;

/**
 * Observer adapter holding a one-argument function and a case index. Cases 3 and 11 route through
 * a static helper instead of calling the function directly.
 */
public final class LambdaObserver implements Observer {
    /**
     * Values 0 to 28 have their own cases; any other value, negative ones included, takes the
     * default path, which calls the function directly.
     */
    public final int caseIndex;
    /**
     * Held for the observer's lifetime; in the direct cases its return value is discarded.
     */
    public final Function1 function;

    public LambdaObserver(Function1 function1, int caseIndex) {
        this.caseIndex = caseIndex;
        this.function = function1;
    }

    /**
     * Called with each value the observed source emits; obj is passed on unchanged, including when
     * it is null.
     */
    @Override
    public final void onChanged(Object obj) {
        // Most cases forward straight to the wrapped function; a few hand it to a static helper.
        switch (this.caseIndex) {
            case 0:
                this.function.invoke(obj);
                return;
            case 1:
                this.function.invoke(obj);
                return;
            case 2:
                this.function.invoke(obj);
                return;
            case 3:
                // Whether and how the function runs here is decided by
                // HealthNotificationModule.invokeCallback, which receives both the function and
                // the value.
                HealthNotificationModule.invokeCallback(this.function, obj);
                return;
            case 4:
                this.function.invoke(obj);
                return;
            case 5:
                this.function.invoke(obj);
                return;
            case 6:
                this.function.invoke(obj);
                return;
            case 7:
                this.function.invoke(obj);
                return;
            case 8:
                this.function.invoke(obj);
                return;
            case 9:
                this.function.invoke(obj);
                return;
            case 10:
                this.function.invoke(obj);
                return;
            case 11:
                // Follows the same pattern as case 3, with ToggleHandler.invokeCallback deciding
                // how the function is applied to the value.
                ToggleHandler.invokeCallback(this.function, obj);
                return;
            case 12:
                this.function.invoke(obj);
                return;
            case 13:
                this.function.invoke(obj);
                return;
            case 14:
                this.function.invoke(obj);
                return;
            case 15:
                this.function.invoke(obj);
                return;
            case 16:
                this.function.invoke(obj);
                return;
            case 17:
                this.function.invoke(obj);
                return;
            case 18:
                this.function.invoke(obj);
                return;
            case 19:
                this.function.invoke(obj);
                return;
            case 20:
                this.function.invoke(obj);
                return;
            case 21:
                this.function.invoke(obj);
                return;
            case 22:
                this.function.invoke(obj);
                return;
            case 23:
                this.function.invoke(obj);
                return;
            case 24:
                this.function.invoke(obj);
                return;
            case 25:
                this.function.invoke(obj);
                return;
            case 26:
                this.function.invoke(obj);
                return;
            case 27:
                this.function.invoke(obj);
                return;
            case 28:
                this.function.invoke(obj);
                return;
            default:
                // Reached by any index outside 0 to 28.
                this.function.invoke(obj);
                return;
        }
    }
}
