/*
 * Bridges a Kotlin two-argument comparison function to java.util.Comparator. Both branches invoke
 * the function and return its Number result as an int. Kind 0 reads the host fragment's static
 * marker first, and any other kind reads the series list fragment's.
 */
package obtatix;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparatorByIndex implements Comparator {

    public final int kind;
    public final Function2 comparator;

    public SortComparatorByIndex(Function2 function2, int kind) {
        this.kind = kind;
        this.comparator = function2;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                Function2 function2 = this.comparator;
                int hostInit = ObtaTixHostFragment.CLASS_INIT_MARKER;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                // The sign of the returned int gives the order, as Comparator requires; a
                // non-Number result throws ClassCastException.
                return ((Number) function2.invoke(first, second)).intValue();
            default:
                Function2 function22 = this.comparator;
                int seriesInit = ObtaTixSeriesListFragment.CLASS_INIT_MARKER;
                Intrinsics.checkNotNullParameter(function22, "$tmp0");
                return ((Number) function22.invoke(first, second)).intValue();
        }
    }
}
