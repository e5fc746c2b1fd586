/*
 * Used as a filter: kind 1 passes only elements found in list, by equals, and a null list passes
 * nothing. Any other kind throws on the first test, so a wrong kind fails loudly instead of
 * silently keeping or dropping elements.
 */
package app.utils;

import java.util.List;
import java.util.function.Predicate;

/**
 * Predicate over a list, chosen by kind: kind 1 keeps the elements that the list holds (the zen
 * mode scenes that a new resource list still names, com.oplus.melody.component.discovery
 * .DiscoveryResultFunction 7). No caller shows another kind.
 */
public final class ListPredicate implements Predicate<Object> {
    public final List<?> list;
    public final int kind;

    public ListPredicate(List<?> list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public boolean test(Object element) {
        if (kind == 1) {
            return list != null && list.contains(element);
        }
        throw new IllegalStateException("ListPredicate kind " + kind);
    }
}
