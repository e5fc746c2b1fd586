/*
 * Both helpers round-trip through JsonUtils. copyOf serializes the source and parses the text as
 * the target type, and copyList applies copyOf to each element in order.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import app.utils.JsonUtils;

/**
 * Base of the value snapshots (VO, DTO, status classes): deep copies go through JSON, so a copy
 * may also change class when the field names match.
 */
public class ObjectCopier {

    /** A copy of nothing is a fresh instance, which callers then fill (PairingStateUpdater, EarStatusBoxUpdater). */
    public static <T> T copyOf(Object source, Class<T> type) {
        return JsonUtils.fromJson(source == null ? "{}" : JsonUtils.toJson(source), type);
    }

    /** Copies each element; a null list gives null. */
    public static <T> List<T> copyList(List<?> source, Class<T> type) {
        if (source == null) {
            return null;
        }
        // A null element is not kept as null, because copyOf turns it into a fresh instance; for
        // example, [a, null] copies to two non-null items.
        List<T> copy = new ArrayList<>(source.size());
        for (Object item : source) {
            copy.add(copyOf(item, type));
        }
        return copy;
    }
}
