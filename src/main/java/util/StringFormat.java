/*
 * Joins four parts in order with string concatenation.
 */
package util;

/**
 * Builds log messages from text pieces and values given alternately.
 */
public final class StringFormat {

    private StringFormat() {
    }

    public static String concat(String first, Object firstValue, String second, Object secondValue) {
        // Concatenation turns null into "null", so concat("a", null, "b", 2) gives "anullb2".
        return first + firstValue + second + secondValue;
    }
}
