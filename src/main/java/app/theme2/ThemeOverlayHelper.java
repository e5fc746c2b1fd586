/*
 * Wraps a view's context so a materialThemeOverlay named in its attributes or default style takes
 * effect. It reads the overlay id and, unless it is 0 or the context already wraps that id,
 * creates a ContextThemeWrapper for it. It then applies the view's own theme attribute on top of
 * that wrapper, so the view's theme overrides the overlay.
 */
package app.theme2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.oplus.anim.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayHelper {
    public static final int[] MATERIAL_OVERLAY_ATTRS = {com.ixlalor.twspods.R.attr.materialThemeOverlay};
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        boolean alreadyWrapped;
        int resourceId;
        // Resolved from the view attributes first, then defStyleAttr, then defStyleRes; 0 means no
        // overlay.
        TypedArray overlayArray = context.obtainStyledAttributes(attributeSet, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayThemeResId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // A context counts as already wrapped only if it is a ContextThemeWrapper holding this
        // same overlay id, so wrapping never nests twice for one id.
        if (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != overlayThemeResId) {
            alreadyWrapped = false;
        } else {
            alreadyWrapped = true;
        }
        if (overlayThemeResId == 0 || alreadyWrapped) {
            return context;
        }
        Context themeContextWrapper = new ContextThemeWrapper(context, overlayThemeResId);
        // The theme attributes are read from the original context and attributes, not from the new
        // wrapper.
        TypedArray themeArray = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int androidThemeId = themeArray.getResourceId(0, 0);
        int appThemeId = themeArray.getResourceId(1, 0);
        themeArray.recycle();
        // android:theme takes precedence over the app-level theme attribute
        if (androidThemeId != 0) {
            resourceId = androidThemeId;
        } else {
            resourceId = appThemeId;
        }
        if (resourceId != 0) {
            // force=true lets the view's theme override values that the overlay already set.
            themeContextWrapper.getTheme().applyStyle(resourceId, true);
        }
        return themeContextWrapper;
    }
}
