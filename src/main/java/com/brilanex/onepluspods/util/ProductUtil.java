/*
 * Two static tests on a product id: one asks the whitelist repository through
 * FeatureSupportUtils.isTws, and the other checks only the id's bits and needs no lookup.
 */
package com.brilanex.onepluspods.util;

import app.utils.FeatureSupportUtils;
import melody.whitelist.WhiteListRepository;

/**
 * Product kinds by advertised product id.
 */
public final class ProductUtil {
    private ProductUtil() {
    }

    /** A listed product with two buds and a charging box. */
    public static boolean isBoxProduct(int productId) {
        return FeatureSupportUtils.isTws(WhiteListRepository.getInstance().getByProductId(productId));
    }

    /**
     * An id of the 0x1001xx or 0x1002xx ranges, whose low byte carries the colour (see
     * ScanResultParser); these report a closed box as pairing state 3.
     */
    public static boolean isBoxProductVariant(int productId) {
        // Masking drops the low byte, e.g. 0x100135 gives 0x100100.
        int base = productId & 0xFFFF00;
        return base == 0x100100 || base == 0x100200;
    }
}
