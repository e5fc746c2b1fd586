/*
 * A single eager instance answers per-product RSSI thresholds by looking the product id up in the
 * whitelist repository on every call, with nothing cached here.
 */
package com.brilanex.onepluspods.config;

import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

/**
 * Per-product settings of the older app version, read from the product whitelist.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The weakest signal at which a scanned product is offered: the whitelist's minimum RSSI.
     * A product the whitelist does not list is never offered.
     */
    public int getRssiThreshold(int productId) {
        ProductInfo product = WhiteListRepository.getInstance().getByProductId(productId);
        // Integer.MAX_VALUE works as the unlisted answer because no measured RSSI can reach it.
        return product == null ? Integer.MAX_VALUE : product.getMinRssi();
    }
}
