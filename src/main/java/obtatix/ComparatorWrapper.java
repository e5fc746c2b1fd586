/*
 * Bridges a Kotlin two-argument function to java.util.Comparator, so a Kotlin comparison lambda
 * can be passed where a Comparator is expected.
 */
package obtatix;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ComparatorWrapper implements Comparator {
    public final Function2 comparator;

    public ComparatorWrapper(Function2 function2) {
        this.comparator = function2;
    }

    @Override
    public final int compare(Object first, Object second) {
        Function2 function2 = this.comparator;
        int classInit = ObtaTixListFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(function2, "$tmp0");
        // The function must return a Number; its int value is the comparison result.
        return ((Number) function2.invoke(first, second)).intValue();
    }
}
