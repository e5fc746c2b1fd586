/*
 * Returns a function that only casts; generics are erased, so a wrong type fails where the caller
 * uses the result.
 */
package mapper;

import java.util.function.Function;

/**
 * Mappers of the values that the main process replies with under a Bundle's "value" key.
 */
public final class BundleMappers {
    private BundleMappers() {
    }

    /** Hands the value on as it came, as the type the caller reads (the reply already holds it). */
    @SuppressWarnings("unchecked")
    public static <T> Function<Object, T> value() {
        return value -> (T) value;
    }
}
