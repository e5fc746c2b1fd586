package com.brilanex.onepluspods.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import app.common.ToastUtils;
import com.brilanex.onepluspods.util.ProductUtil;

/**
 * Product lookups of this app version by product id, written as lowercase hex text (e.g.
 * "100101"): the id saved for an address, image and resource names built from it.
 */
public final class ProductUtils {
    /** The first product, whose images stand in for an unknown one (as the map's default badge). */
    private static final String DEFAULT_PRODUCT_ID = "100100";
    /** Item type of the charging box; the dialog gives it the box's size. */
    private static final int TYPE_BOX = 3;

    private ProductUtils() {
    }

    /** prefix followed by productId, or null when productId is empty. */
    public static String getImageName(String prefix, String productId) {
        return TextUtils.isEmpty(productId) ? null : prefix + productId;
    }

    /** The id of the resource name of defType in this app, or 0 when there is none. */
    public static int getResourceId(Context context, String name, String defType) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * The id that names the product: a colour variant's id (0x1001xx, 0x1002xx, colour in the low
     * byte) with its colour cleared, any other id as it is. Null for an empty id.
     */
    public static String getProductKey(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        try {
            int id = Integer.parseInt(productId, 16);
            return ProductUtil.isBoxProductVariant(id) ? ToastUtils.formatProductId(id & ~0xFF) : productId;
        } catch (NumberFormatException e) {
            return productId;
        }
    }

    /** The product id saved for the address, in hex, or null when none is saved. */
    public static String getProductId(String mac) {
        int productId = AppPrefs.getProductId(mac);
        return productId == 0 ? null : ToastUtils.formatProductId(productId);
    }

    /**
     * True when the connection dialog should not open now: in landscape, or while the keyguard is
     * locked (the conditions under which ConnectActivity opens no dialog either).
     */
    public static boolean shouldSkipConnectionDialog(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                || AppPrefs.isKeyguardLocked(context);
    }

    /**
     * Drawable name of the image of a dialog item for the earphone at mac: the box for type 3, else
     * the buds (named as the map's badges: "ic_oneplus_buds_" for the 0x1002xx product,
     * "ic_oneplus_bud_" for the others). A colour without an image of its own gets the product's
     * image; an address with no saved product, the first product's.
     */
    public static String getIconName(Context context, int type, String mac) {
        String productId = getProductId(mac);
        String key = productId == null ? DEFAULT_PRODUCT_ID : getProductKey(productId);
        String prefix = type == TYPE_BOX ? "ic_oneplus_box_"
                : key.startsWith("1002") ? "ic_oneplus_buds_" : "ic_oneplus_bud_";
        String name = getImageName(prefix, productId == null ? key : productId);
        if (getResourceId(context, name, "drawable") == 0) {
            name = getImageName(prefix, key);
        }
        return name;
    }
}
