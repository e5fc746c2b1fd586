/*
 * Turns whitelist entries into yes-or-no answers. Integer function flags count as supported only
 * when they equal 1, list and config values count when present, and product type letters classify
 * neckband, single-battery and true wireless products. matchProduct picks one entry from a list by
 * id and name. In other processes, getProductInfos builds that list by querying the main process's
 * content provider and parsing each row from JSON. Nothing is cached.
 */
package app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.config2.ProductInfo;

/**
 * Reads the whitelist: product matching, the function flags of a product (1 means supported) and
 * the whitelist that the main process serves to other processes through its content provider.
 */
public final class FeatureSupportUtils {
    /** Product types: neckband and single (one battery); the others are true wireless. */
    private static final String TYPE_NECKBAND = "N";
    private static final String TYPE_SINGLE = "S";

    private FeatureSupportUtils() {
    }

    public static boolean isSupported(int flag) {
        // Only exactly 1 counts; 0, 2 and -1 all give false.
        return flag == 1;
    }

    /** A resource config is supported when the earbud has one (not the empty stand-in). */
    public static boolean isSupported(app.model.banner.DeviceResourceConfig config) {
        // Compared by identity with the shared EMPTY instance, so only that exact object counts as
        // absent.
        return config != null && config != app.model.banner.DeviceResourceConfig.EMPTY;
    }

    /** A list-valued function is supported when the list has entries. */
    public static boolean isSupported(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** An absent flag gives the default. */
    public static boolean isEnabledOrDefault(Integer flag, boolean defaultValue) {
        // Example: (null, true) gives true and (1, false) gives true. (2, true) gives false,
        // because any present value other than 1 is off.
        return flag == null ? defaultValue : flag == 1;
    }

    public static boolean isPersonalNoiseSupported(ProductInfo.FunctionInfo function, int versionNum) {
        // Supported when the flag itself is 1, or else when the compat block exists and its flag
        // is 1.
        return isSupported(function.getPersonalNoise())
                || (function.getPersonalNoiseCompat() != null && isSupported(function.getPersonalNoiseCompat().getPersonalNoise()));
    }

    public static boolean isGameModeSupported(ProductInfo.FunctionInfo function, int versionNum) {
        // A present game mode list counts as support even when the single flag is not 1.
        return isSupported(function.getGameMode()) || function.getGameModeList() != null;
    }

    public static boolean isNeckband(ProductInfo product) {
        return product != null && TYPE_NECKBAND.equals(product.getType());
    }

    public static boolean isSingleBatteryProduct(ProductInfo product) {
        // Neckbands count as single-battery, so isTws is false for them as well as for type S.
        return product != null && (TYPE_NECKBAND.equals(product.getType()) || TYPE_SINGLE.equals(product.getType()));
    }

    /** True wireless: two earbuds, each with its battery. */
    public static boolean isTws(ProductInfo product) {
        // A null product is neither true wireless nor single-battery. Any type other than N and S,
        // a null type included, counts as true wireless.
        return product != null && !isSingleBatteryProduct(product);
    }

    public static boolean isRlmDevice(ProductInfo product) {
        return product != null && "realme".equalsIgnoreCase(product.getBrand());
    }

    /** A whitelisted product with its function list. */
    public static boolean checkConfig(ProductInfo product) {
        return product != null && product.getFunction() != null;
    }

    public static boolean matchesName(String name, ProductInfo product) {
        return product != null && name != null && name.equals(product.getName());
    }

    /**
     * The first product whose id is the model (ignoring case) and whose name is the given one. A
     * null model matches by name only, an empty name by id only; with neither nothing matches.
     */
    public static ProductInfo matchProduct(List<ProductInfo> list, String model, String name) {
        // Example: model "ab1" with a null name returns the first product whose id is AB1 in any
        // case. A null model with name "X" returns the first product named exactly X. Null entries
        // in the list are skipped.
        if (list == null || (model == null && TextUtils.isEmpty(name))) {
            return null;
        }
        for (ProductInfo product : list) {
            if (product != null && (model == null || model.equalsIgnoreCase(product.getId()))
                    && (TextUtils.isEmpty(name) || matchesName(name, product))) {
                return product;
            }
        }
        return null;
    }

    public static <T> List<T> filter(List<T> list, Predicate<? super T> predicate) {
        // Returns a new list; the input list must not be null.
        return list.stream().filter(predicate).collect(Collectors.toList());
    }

    /** The authority of the main process's whitelist provider. */
    public static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".whitelist";
    }

    /**
     * The whitelist as the main process serves it (each row's "content" is a product in JSON);
     * empty when the provider gives nothing.
     */
    public static List<ProductInfo> getProductInfos(Context context) {
        List<ProductInfo> list = new ArrayList<>();
        Uri uri = Uri.parse("content://" + getProviderAuthority(context) + "/all_whitelist");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null) {
                // A cursor without the content column throws IllegalArgumentException, which the
                // catch below turns into the result gathered so far.
                int column = cursor.getColumnIndexOrThrow("content");
                while (cursor.moveToNext()) {
                    // Rows whose JSON yields null are skipped rather than stored.
                    ProductInfo product = JsonUtils.fromJson(cursor.getString(column), ProductInfo.class);
                    if (product != null) {
                        list.add(product);
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger2.error("FeatureSupportUtils", "getProductInfos: " + e);
        }
        // Products parsed before a failure stay in the list, so a partial read returns what was
        // read.
        return list;
    }
}
