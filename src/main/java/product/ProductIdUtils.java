/*
 * Maps a scanned earphone to an id the whitelist knows, trying the advertised id before the device
 * name, and splits variant ids into base and colour. Every lookup goes through the shared
 * WhiteListRepository instance.
 */
package product;

import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

/**
 * Resolves the product id of a scanned earphone against the whitelist. Ids of color variants
 * keep the color in their low byte; the base id has it cleared.
 */
public final class ProductIdUtils {
    private ProductIdUtils() {
    }

    /**
     * The advertised id when the whitelist knows it; else the id of the product that the device
     * name matches; else the advertised id.
     */
    public static int resolveProductId(int productId, String name) {
        WhiteListRepository repository = WhiteListRepository.getInstance();
        // A zero id is never looked up, so it always falls through to the name.
        if (productId != 0 && repository.getByProductId(productId) != null) {
            return productId;
        }
        ProductInfo byName = name == null ? null : repository.getByName(name);
        // Whitelist ids are parsed as hex, e.g. "1a2b" gives 6699; a null name, no match or an
        // unparsable id all return the advertised id.
        Integer id = byName == null ? null : parseId(byName.getId());
        return id == null ? productId : id;
    }

    /** True when the product that the name matches has a default color, so its ids carry one. */
    public static boolean hasColorVariants(String name) {
        ProductInfo product = name == null ? null : WhiteListRepository.getInstance().getByName(name);
        return product != null && product.getDefaultColor() != 0;
    }

    /** The id with its color byte cleared. */
    public static int getBaseProductId(int productId) {
        // E.g. 0x1234AB gives 0x123400; everything above the low byte is kept.
        return productId & ~0xff;
    }

    private static Integer parseId(String id) {
        try {
            return id == null ? null : Integer.parseInt(id, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
