/*
 * Adapts a two-argument Kotlin function to java.util.function.BiConsumer and discards the
 * function's return value.
 */
package callbacks;

import kotlin.jvm.functions.Function2;

import java.util.function.BiConsumer;

public final class LambdaBiConsumer implements BiConsumer {
    /**
     * Fixed at construction: values 0 to 11 have their own case, and any other value, negative
     * ones included, reaches default with the same behaviour.
     */
    public final int caseIndex;
    public final Function2 function;

    /**
     * Parameter order is function first, then index; the function is not null-checked, so a null
     * one fails only when accept runs.
     */
    public LambdaBiConsumer(Function2 function2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.function = function2;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Every case forwards to the wrapped function; the index only tells the call sites apart.
        switch (this.caseIndex) {
            case 0:
                // Both arguments are passed unchanged and in order, nulls included, and the
                // function's result is dropped.
                this.function.invoke(obj, obj2);
                return;
            case 1:
                this.function.invoke(obj, obj2);
                return;
            case 2:
                this.function.invoke(obj, obj2);
                return;
            case 3:
                this.function.invoke(obj, obj2);
                return;
            case 4:
                this.function.invoke(obj, obj2);
                return;
            case 5:
                this.function.invoke(obj, obj2);
                return;
            case 6:
                this.function.invoke(obj, obj2);
                return;
            case 7:
                this.function.invoke(obj, obj2);
                return;
            case 8:
                this.function.invoke(obj, obj2);
                return;
            case 9:
                this.function.invoke(obj, obj2);
                return;
            case 10:
                this.function.invoke(obj, obj2);
                return;
            case 11:
                this.function.invoke(obj, obj2);
                return;
            default:
                this.function.invoke(obj, obj2);
                return;
        }
    }
}
