/*
 * Predicate over ProductInfo that SupportConfigManager passes to FeatureSupportUtils.filter to
 * narrow the product whitelist; it holds the match mode and the string to compare.
 */
package app.support;

import app.config2.ProductInfo;

import java.util.function.Predicate;

import app.utils.FeatureSupportUtils;

// Match type 0 compares by device name, any other type compares the product id.
public final class ConfigMatchPredicate implements Predicate {
    public final int matchType;
    public final String value;

    public ConfigMatchPredicate(String str, int i10) {
        this.matchType = i10;
        this.value = str;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.matchType) {
            case 0:
                return FeatureSupportUtils.matchesName(this.value, (ProductInfo) obj);
            default:
                String str = this.value;
                ProductInfo productInfo = (ProductInfo) obj;
                // Null products never match, and the id comparison ignores case, so a value of
                // "0a1b" matches an id of "0A1B".
                return productInfo != null && str.equalsIgnoreCase(productInfo.getId());
        }
    }
}
