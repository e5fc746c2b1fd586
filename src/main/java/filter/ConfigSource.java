/*
 * Holds product predicates over the whitelist config.
 */
package filter;

import java.util.function.Predicate;

import app.config2.ProductInfo;
import app.utils.FeatureSupportUtils;

/** Filters over the whitelist config's products. */
public final class ConfigSource {
    /**
     * Products served on the ears_whitelist path: true-wireless earphones that carry their
     * function list (the rows read its wear-detection flag).
     */
    public static final Predicate<ProductInfo> EARS_FILTER =
            product -> FeatureSupportUtils.checkConfig(product) && FeatureSupportUtils.isTws(product);

    /**
     * The config check runs before the true-wireless check and short-circuits, so isTws only sees
     * products that pass it.
     */
    private ConfigSource() {
    }
}
