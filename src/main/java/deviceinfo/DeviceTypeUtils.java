/*
 * Product checks for the control mapping. They delegate matching to ProductMatcher and keep the
 * control index layout plain.
 */
package deviceinfo;

import app.product.ProductMatcher;

/**
 * Product checks of ControlMappingUtils.
 */
public final class DeviceTypeUtils {
    private DeviceTypeUtils() {
    }

    /** True when the hexadecimal product id names the product {@code id} (see ProductMatcher). */
    public static boolean matchesProduct(int id, String productId) {
        return ProductMatcher.matches(id, productId);
    }

    /**
     * Whether the control list of this product lacks the voice-wake entry, moving last/next song
     * to indexes 4 and 5. No caller shows which products do; none is treated so (plain mapping).
     */
    public static boolean usesShiftedControlIndex(String productName) {
        // The product name is ignored and the answer is always false, so every product uses the
        // plain index layout.
        return false;
    }
}
