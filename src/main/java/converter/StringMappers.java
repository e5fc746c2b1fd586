/*
 * Holds the function applied to text returned by the provider query. VALUE is the identity, so
 * null comes back as null.
 */
package converter;

import java.util.function.Function;

/**
 * Mappers of the text that a query of the main process's provider answers with.
 */
public final class StringMappers {
    /** The text as it came. */
    public static final Function<String, String> VALUE = value -> value;

    private StringMappers() {
    }
}
