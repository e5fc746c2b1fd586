/*
 * Null-safe emptiness checks for collections, maps and arrays, plus two ways to avoid a null list.
 * nullToEmpty returns the caller's own list or a shared immutable empty one, while toList always
 * builds a new ArrayList. isNullOrEmpty and nonNull simply forward to isEmpty and nullToEmpty.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and copies of collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return isEmpty(array);
    }

    /** The list itself, or an empty one for null. */
    public static <T> List<T> nullToEmpty(List<T> list) {
        // Collections.emptyList() is immutable. When the input was null, adding to the result
        // throws UnsupportedOperationException; when it was not null, the result is the caller's
        // own list and can be changed.
        return list == null ? Collections.emptyList() : list;
    }

    public static <T> List<T> nonNull(List<T> list) {
        return nullToEmpty(list);
    }

    /** A new, changeable list with the collection's items; empty for null. */
    public static <T> List<T> toList(Collection<? extends T> collection) {
        // The copy is shallow, so the items are shared with the source collection.
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }
}
