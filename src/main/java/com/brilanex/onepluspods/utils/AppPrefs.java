package com.brilanex.onepluspods.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brilanex.onepluspods.OnePlusPodsApp;

/**
 * Preferences of this app. The product id and colour id of each earphone are kept in the
 * "onepluspods" file as "address#id" pairs joined by '&' (the form that app.migrate.TableMigration
 * reads).
 */
public final class AppPrefs {

    private static final String PREFS_NAME = "onepluspods";
    private static final String KEY_PRODUCT_IDS = "onepluspods_address_productids";
    private static final String KEY_COLOR_IDS = "address_colorids";

    private AppPrefs() {
    }

    private static SharedPreferences prefs() {
        return OnePlusPodsApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The product id saved for address, or 0 when none is. */
    public static int getProductId(String address) {
        return getPairValue(KEY_PRODUCT_IDS, address, 0);
    }

    /** Saves productId for address, replacing an earlier one. */
    public static void saveProductId(String address, int productId) {
        savePairValue(KEY_PRODUCT_IDS, address, productId);
    }

    /** The colour id saved for address, or 1 (the default colour) when none is. */
    public static int getColor(String address) {
        return getPairValue(KEY_COLOR_IDS, address, 0x01);
    }

    /** Saves the colour id of address, replacing an earlier one. */
    public static void saveColor(String address, int color) {
        savePairValue(KEY_COLOR_IDS, address, color);
    }

    /** True while the lock screen is shown. */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    private static int getPairValue(String key, String address, int defaultValue) {
        for (String pair : prefs().getString(key, "").split("&")) {
            String[] parts = pair.split("#");
            if (parts.length > 1 && parts[0].equals(address)) {
                try {
                    return Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    private static synchronized void savePairValue(String key, String address, int value) {
        StringBuilder out = new StringBuilder();
        for (String pair : prefs().getString(key, "").split("&")) {
            if (!TextUtils.isEmpty(pair) && !pair.startsWith(address + "#")) {
                out.append(pair).append('&');
            }
        }
        out.append(address).append('#').append(value);
        prefs().edit().putString(key, out.toString()).apply();
    }
}
