/*
 * Wraps a two-argument Kotlin function as a java.util.function.BiConsumer; accept calls it with
 * both arguments and ignores what it returns.
 */
package callbacks;

import kotlin.jvm.functions.Function2;

import java.util.function.BiConsumer;

public final class SwitchBiConsumer implements BiConsumer {
    /**
     * Set once in the constructor: 0 to 11 match explicit cases and anything else lands in
     * default, all making the same call.
     */
    public final int caseIndex;
    public final Function2 function;

    /**
     * Takes the function before the index; there is no null check, so a null function shows up as
     * a NullPointerException on the first accept.
     */
    public SwitchBiConsumer(Function2 function2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.function = function2;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Every case forwards to the wrapped function; the index only tells the call sites apart.
        switch (this.caseIndex) {
            case 0:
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
                // Covers negative indices and any index above 11.
                this.function.invoke(obj, obj2);
                return;
        }
    }
}
