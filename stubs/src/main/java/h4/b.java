package h4;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the vendor UI library's context helper under its shortened name (h4.b, COUIContextUtil).
 */
public final class b {
    private b() {
    }

    /** The colour that the context's theme gives the attribute, or 0 when it gives none. */
    public static int a(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
