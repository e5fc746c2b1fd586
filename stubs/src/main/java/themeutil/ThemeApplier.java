package themeutil;

import android.content.Context;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's theme overlay, which SauDialog applies to its themed
 * context: it lays the vendor theme values (here the style {@code AppTheme.Coui}) over the
 * context's theme, keeping the attributes that theme already sets.
 */
public final class ThemeApplier {

    /** The one applier. */
    public static final class Holder {
        public static final ThemeApplier INSTANCE = new ThemeApplier();
    }

    public void apply(Context context) {
        context.getTheme().applyStyle(R.style.AppTheme_Coui, false);
    }
}
