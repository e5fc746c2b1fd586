/*
 * Bridges a Kotlin two-argument comparison function to java.util.Comparator. Kind 0 and all other
 * kinds invoke the function the same way and convert its Number result to an int; only kind 0
 * first reads the list fragment's static marker.
 */
package obtatix;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparator implements Comparator {

    public final int kind;
    public final Function2 comparator;

    public SortComparator(Function2 function2, int kind) {
        this.kind = kind;
        this.comparator = function2;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                break;
            default:
                Function2 function2 = this.comparator;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return ((Number) function2.invoke(first, second)).intValue();
        }
        Function2 function22 = this.comparator;
        int classInit = ObtaTixListFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(function22, "$tmp0");
        // A null result fails on the intValue call, and a non-Number result fails on the cast.
        return ((Number) function22.invoke(first, second)).intValue();
    }
}
