package com.brilanex.onepluspods.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brilanex.onepluspods.OnePlusPodsApp;

/**
 * Preferences of this app. The product id of each earphone is kept in the "onepluspods" file as
 * "address#productId" pairs joined by '&' (the form that app.migrate.TableMigration reads).
 */
public final class AppPrefs {

    private static final String PREFS_NAME = "onepluspods";
    private static final String KEY_PRODUCT_IDS = "onepluspods_address_productids";

    private AppPrefs() {
    }

    private static SharedPreferences prefs() {
        return OnePlusPodsApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The product id saved for address, or 0 when none is. */
    public static int getProductId(String address) {
        String pairs = prefs().getString(KEY_PRODUCT_IDS, "");
        for (String pair : pairs.split("&")) {
            String[] parts = pair.split("#");
            if (parts.length > 1 && parts[0].equals(address)) {
                try {
                    return Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /** Saves productId for address, replacing an earlier one. */
    public static synchronized void saveProductId(String address, int productId) {
        StringBuilder out = new StringBuilder();
        for (String pair : prefs().getString(KEY_PRODUCT_IDS, "").split("&")) {
            if (!TextUtils.isEmpty(pair) && !pair.startsWith(address + "#")) {
                out.append(pair).append('&');
            }
        }
        out.append(address).append('#').append(productId);
        prefs().edit().putString(KEY_PRODUCT_IDS, out.toString()).apply();
    }
}
