/*
 * Reads values from a context's theme. It resolves a color by attribute id with a fallback, and
 * two boolean flags at indices 2 and 3 of ByteUtil.themeAttrs, recycling each TypedArray after the
 * read.
 */
package app.theme3;

import android.content.Context;
import android.content.res.TypedArray;

import app.common3.ByteUtil;

public class ThemeColors {

    public static int getThemeColor(Context context, int resId) {
        // Uses 0 as the fallback when the theme does not resolve the attribute.
        return getThemeColorOrDefault(context, resId, 0);
    }

    public static int getThemeColorOrDefault(Context context, int resId, int defaultColor) {

        // A single-element array, so the color is read at index 0.
        int[] attrs = {
            resId,
        };

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        int defaultSelectColor = ta.getColor(0, defaultColor);
        ta.recycle();
        return defaultSelectColor;
    }

    public static boolean isFlagOne(Context context) {

        boolean defaultValue = false;

        // A null context, or an unresolved attribute, yields false.
        if (context != null) {
            TypedArray obtain = context.getTheme().obtainStyledAttributes(ByteUtil.themeAttrs);
            defaultValue = obtain.getBoolean(2, false);
            obtain.recycle();
        }

        return defaultValue;
    }


    public static boolean isFlagTwo(Context context) {

        boolean defaultValue = false;

        if (context != null) {
            TypedArray obtain = context.getTheme().obtainStyledAttributes(ByteUtil.themeAttrs);
            // Same as isFlagOne, but reads index 3 instead of index 2.
            defaultValue = obtain.getBoolean(3, false);
            obtain.recycle();
        }

        return defaultValue;
    }

}
