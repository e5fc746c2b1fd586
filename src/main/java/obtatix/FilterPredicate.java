/*
 * Bridges a Kotlin one-argument function that returns Boolean to java.util.function.Predicate, so
 * a Kotlin filter lambda can be used where a Java Predicate is expected.
 */
package obtatix;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 applies the wrapped function directly; no other kind is created.
 */
public final class FilterPredicate implements Predicate {

    public final int kind;
    public final Function1 predicate;

    public FilterPredicate(Function1 function1, int kind) {
        this.kind = kind;
        this.predicate = function1;
    }

    @Override
    public final boolean test(Object value) {
        // Any kind other than 0 throws IllegalStateException on the first call to test, not at
        // construction.
        switch (this.kind) {
            case 0:
                break;
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
        Function1 function1 = this.predicate;
        int classInit = ObtaTixListFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        // A null result from the function fails on unboxing.
        return ((Boolean) function1.invoke(value)).booleanValue();
    }
}
