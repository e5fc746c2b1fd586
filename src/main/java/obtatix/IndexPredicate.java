/*
 * Bridges a Kotlin Boolean-returning function to java.util.function.Predicate. Kind 0 and every
 * other kind do the same work: they invoke the function and unbox its Boolean. They differ only in
 * which fragment class's static marker is read first.
 */
package obtatix;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class IndexPredicate implements Predicate {

    public final int kind;
    public final Function1 predicate;

    public IndexPredicate(Function1 function1, int kind) {
        this.kind = kind;
        this.predicate = function1;
    }

    @Override
    public final boolean test(Object value) {
        switch (this.kind) {
            case 0:
                Function1 function1 = this.predicate;
                int hostInit = ObtaTixHostFragment.CLASS_INIT_MARKER;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // A null return from the function fails here with NullPointerException on
                // unboxing.
                return ((Boolean) function1.invoke(value)).booleanValue();
            default:
                Function1 function12 = this.predicate;
                int seriesInit = ObtaTixSeriesListFragment.CLASS_INIT_MARKER;
                Intrinsics.checkNotNullParameter(function12, "$tmp0");
                return ((Boolean) function12.invoke(value)).booleanValue();
        }
    }
}
