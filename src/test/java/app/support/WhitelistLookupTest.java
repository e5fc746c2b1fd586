/*
 * Parses a two-product whitelist with JsonUtils into FilterConfig and runs the FeatureSupportUtils
 * lookups on its list. An id matches whatever its letter case, and an empty name does not block an
 * id match. A null id falls back to the name, while an id and a name that point at different
 * products match nothing.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config2.FilterConfig;
import app.config2.ProductInfo;
import app.utils.FeatureSupportUtils;
import app.utils.JsonUtils;

/** The whitelist as the app reads it (JSON keys without the "m" field prefix) and its product lookups. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistLookupTest {
    /**
     * The first entry has type T and a wear detection function; the second has type N and no
     * function block, and isTws and isNeckband are asserted on these.
     */
    private static final String WHITELIST = "{\"versionCode\":7,\"whiteList\":["
            + "{\"id\":\"0x0A1B\",\"name\":\"Buds A\",\"type\":\"T\",\"function\":{\"wearDetection\":1}},"
            + "{\"id\":\"0x0C2D\",\"name\":\"Neck B\",\"type\":\"N\"}]}";

    @Test
    public void looksUpProductsByIdAndName() {
        FilterConfig config = JsonUtils.fromJson(WHITELIST, FilterConfig.class);
        assertEquals(7, config.getVersionCode());
        List<ProductInfo> list = config.getWhiteList();

        ProductInfo buds = FeatureSupportUtils.matchProduct(list, "0x0a1b", "");
        assertEquals("Buds A", buds.getName());
        assertEquals(true, FeatureSupportUtils.isSupported(buds.getFunction().getWearDetection()));
        assertEquals(true, FeatureSupportUtils.isTws(buds));
        assertEquals("0x0C2D", FeatureSupportUtils.matchProduct(list, null, "Neck B").getId());
        // A pair whose id and name name different products returns null rather than either
        // product.
        assertNull(FeatureSupportUtils.matchProduct(list, "0x0A1B", "Neck B"));

        assertEquals(1, FeatureSupportUtils.filter(list, new ConfigMatchPredicate("Neck B", 0)).size());
        // Here 0 goes with a name and 1 with an id; both filters find only the second product.
        assertEquals(1, FeatureSupportUtils.filter(list, new ConfigMatchPredicate("0x0c2d", 1)).size());
        assertEquals(true, FeatureSupportUtils.isNeckband(list.get(1)));
    }
}
