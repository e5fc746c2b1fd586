/*
 * Compares a numeric product id with the hexadecimal string that earphone data carries. A null
 * string or one that cannot be parsed never matches.
 */
package app.product;

/** Compares product ids, which the earphone data carries as hexadecimal strings. */
public final class ProductMatcher {
    private ProductMatcher() {
    }

    /** True when {@code productId} (hexadecimal, such as "60c14") names the product {@code id}. */
    public static boolean matches(int id, String productId) {
        if (productId == null) {
            return false;
        }
        try {
            // Whitespace is trimmed first. "60c14" parses to 396308, so it matches only id 396308.
            // A value above 7fffffff overflows int and lands in the catch, giving false.
            return Integer.parseInt(productId.trim(), 16) == id;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
