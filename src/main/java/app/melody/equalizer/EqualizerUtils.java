/*
 * Maps between equalizer mode types, their shown names and the protocol indices found in a
 * product's mode list. getProtocolIndexByName turns a shown name back into an index by rebuilding
 * each mode's name with getModeName, and getModeType goes from an index to a mode type.
 * getModeName changes some titles based on the product name and on the equalizer type that
 * getEqualizerType reads from the whitelist repository. getAttrColor reads one colour attribute
 * from a context's theme.
 */
package app.melody.equalizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.ixlalor.twspods.R;

import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

import java.util.ArrayList;
import java.util.Iterator;

public class EqualizerUtils {

    public static int getProtocolIndexByName(Context context, ArrayList<ProductInfo.EqMode> modes, String modeName, String productName) {
        // Returns 0 when modes is null, the name is empty, or no name matches; 0 is also the
        // result for a mode whose index really is 0.
        if (modes != null && !TextUtils.isEmpty(modeName)) {
            Iterator<ProductInfo.EqMode> it = modes.iterator();
            while (it.hasNext()) {
                ProductInfo.EqMode next = it.next();
                // The names are rebuilt for the same product so that product-specific titles
                // match. With duplicates, the first match in list order wins.
                if (TextUtils.equals(modeName, getModeName(context, next.getModeType(), productName))) {
                    return next.getProtocolIndex();
                }
            }
        }
        return 0;
    }

    /**
     * Returns null for a null context and for any mode type outside 1 to 21.
     */
    public static String getModeName(Context context, int mode, String productName) {
        if (context == null) {
            return null;
        }
        switch (mode) {
            case 1:
                String title = context.getString(R.string.melody_ui_equalizer_classic);
                // For two fixed product names, or a product whose equalizer type is 2, modes 1 to
                // 3 take alternate titles. Mode 4 changes only for the first of those names. Each
                // of these checks may make a whitelist lookup through getEqualizerType.
                if ("OPPO Enco R".equals(productName) || "OPPO Enco Air2".equals(productName) || getEqualizerType(productName) == 2) {
                    title = context.getString(R.string.melody_ui_equalizer_original);
                }
                return title;
            case 2:
                String title2 = context.getString(R.string.melody_ui_equalizer_sub_woofer);
                if ("OPPO Enco R".equals(productName) || "OPPO Enco Air2".equals(productName) || getEqualizerType(productName) == 2) {
                    title2 = context.getString(R.string.melody_ui_equalizer_pulse_bass);
                }
                return title2;
            case 3:
                String title3 = context.getString(R.string.melody_ui_equalizer_clear_voice);
                if ("OPPO Enco R".equals(productName) || "OPPO Enco Air2".equals(productName) || getEqualizerType(productName) == 2) {
                    title3 = context.getString(R.string.melody_ui_equalizer_melodious_voice);
                }
                return title3;
            case 4:
                String title4 = context.getString(R.string.melody_ui_equalizer_bright_transparent);
                if ("OPPO Enco R".equals(productName)) {
                    title4 = context.getString(R.string.melody_ui_equalizer_soft_voice);
                }
                return title4;
            case 5:
                return context.getString(R.string.melody_ui_equalizer_default);
            case 6:
                return context.getString(R.string.melody_ui_equalizer_dynaudio_simple_and_leisurely);
            case 7:
                return context.getString(R.string.melody_ui_equalizer_dynaudio_warm_and_gentle);
            case 8:
                return context.getString(R.string.melody_ui_equalizer_dynaudio_surging_and_hearty);
            case 9:
                return context.getString(R.string.melody_ui_equalizer_dynaudio_original);
            case 10:
                return context.getString(R.string.melody_ui_equalizer_jiu_shi_rang_new);
            case 11:
                return context.getString(R.string.melody_ui_equalizer_balanced);
            case 12:
                return context.getString(R.string.melody_ui_equalizer_bass_plus);
            case 13:
                return context.getString(R.string.melody_ui_equalizer_treble_plus);
            case 14:
                return context.getString(R.string.melody_ui_equalizer_pure_voice);
            case 15:
                return context.getString(R.string.melody_ui_equalizer_soft_voice);
            case 16:
                return context.getString(R.string.melody_ui_enco_x_classic);
            case 17:
                return context.getString(R.string.melody_ui_equalizer_balance);
            case 18:
                return context.getString(R.string.melody_ui_equalizer_reno_dawn);
            case 19:
                return context.getString(R.string.melody_ui_equalizer_hans);
            case 20:
                return context.getString(R.string.melody_ui_equalizer_natural_inspiration);
            case 21:
                return context.getString(R.string.melody_ui_equalizer_reno_sun);
            default:
                return null;
        }
    }

    /**
     * Returns the mode type of the first entry with this index, or defaultType when modes is null
     * or nothing matches.
     */
    public static int getModeType(ArrayList<ProductInfo.EqMode> modes, int protocolIndex, int defaultType) {
        if (modes == null) {
            return defaultType;
        }
        Iterator<ProductInfo.EqMode> it = modes.iterator();
        while (it.hasNext()) {
            ProductInfo.EqMode next = it.next();
            if (next.getProtocolIndex() == protocolIndex) {
                return next.getModeType();
            }
        }
        return defaultType;
    }

    public static int getEqualizerType(String productId) {
        // Looks the product up by name only, passing a null model. The result is -1 when the
        // product is unknown or has no function info.
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(null, productId);
        if (productInfo == null) {
            return -1;
        }
        ProductInfo.FunctionInfo featureControl = productInfo.getFunction();
        if (featureControl != null) {
            return featureControl.getEqualizer();
        }
        return -1;
    }

    public static int getAttrColor(Context context, int attr) {
        // Reads the attribute from the theme, with 0 as the colour when it does not resolve;
        // recycle runs in finally, so it also runs after the return value is read.
        TypedArray layoutArray = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            return layoutArray.getColor(0, 0);
        } finally {
            layoutArray.recycle();
        }
    }
}
