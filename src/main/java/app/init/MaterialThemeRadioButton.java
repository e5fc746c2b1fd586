/*
 * Radio button that can tint its button with colours computed from the theme. The constructor
 * wraps the context in the Material radio style overlay, applies any explicit tint from attributes
 * and records the theme-colour flag. onAttachedToWindow applies the theme tint only when the flag
 * is on and no tint exists, while the public setter applies or clears it at once. The tint list is
 * built once per instance from three theme colours and the ENABLED_STATES rows.
 */
package app.init;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import app.theme2.ThemeOverlayHelper;

import com.google.android.material.internal.ThemeEnforcement;
import com.oplus.anim.R;
import com.oplus.melody.model.db.DeviceDbUtil;

import com.google.android.material.resources.MaterialResources;

import app.common3.ByteUtil;

/**
 * Radio button whose button tint can follow the theme's surface and control colours when the
 * styled attribute at index 1 is set, or when setUseMaterialThemeColors(true) is called.
 */
public class MaterialThemeRadioButton extends AppCompatRadioButton {

    /**
     * Row order must match the colors array built in getMaterialThemeColorsTintList: row i gets
     * colors[i]. ColorStateList takes the first row that matches, so reordering the rows changes
     * which colour wins.
     */
    public static final int[][] ENABLED_STATES = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};

    /**
     * Lazy cache for the theme tint: null until the first call that needs it, and never cleared in
     * this class.
     */
    public ColorStateList tintList;
    /**
     * Read from styled index 1 in the constructor, with false as the default, and replaced by each
     * setter call.
     */
    public boolean useMaterialThemeColors;

    public MaterialThemeRadioButton(Context context, AttributeSet attributeSet) {
        // The theme overlay is applied before super, so getContext() below already returns the
        // wrapped context.
        super(ThemeOverlayHelper.wrapWithThemeOverlay(context, attributeSet, R.attr.radioButtonStyle, com.ixlalor.twspods.R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet, R.attr.radioButtonStyle);
        Context context2 = getContext();
        // The same style attribute and style resource given to the overlay are used here, and
        // indices 0 and 1 of the MaterialRadioButton styleable are read.
        TypedArray obtainStyledAttributes = ThemeEnforcement.obtainStyledAttributes(context2, attributeSet, com.google.android.material.R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, com.ixlalor.twspods.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // An explicit tint from the layout is applied at once. onAttachedToWindow then sees a
        // non-null tint and leaves it in place.
        if (obtainStyledAttributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2, obtainStyledAttributes, 0));
        }

        // Only the flag is stored here; the theme tint itself is applied later, in
        // onAttachedToWindow.
        this.useMaterialThemeColors = obtainStyledAttributes.getBoolean(1, false);
        // The TypedArray is recycled only after both indices have been read.
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so theme colours that change later are not picked up by this
        // instance.
        if (this.tintList == null) {
            int colorControlActivated = ByteUtil.getThemeColor(this, R.attr.colorControlActivated);
            int colorOnSurface = ByteUtil.getThemeColor(this, com.ixlalor.twspods.R.attr.colorOnSurface);
            int colorSurface = ByteUtil.getThemeColor(this, com.ixlalor.twspods.R.attr.colorSurface);
            int[][] states = ENABLED_STATES;
            // colors is sized from the number of rows, so states and colours always line up one to
            // one.
            int[] colors = new int[states.length];
            // Each entry blends the second colour over the surface at the given alpha: 1.0 gives
            // the full control colour, and 0.38 gives a faint on-surface tone.
            colors[0] = ByteUtil.layerColor(colorSurface, colorControlActivated, 1.0f);
            colors[1] = ByteUtil.layerColor(colorSurface, colorOnSurface, 0.54f);
            // Rows 2 and 3 get the same tone, so the tint does not change between those two state
            // rows.
            colors[2] = ByteUtil.layerColor(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ByteUtil.layerColor(colorSurface, colorOnSurface, 0.38f);
            this.tintList = new ColorStateList(states, colors);
        }
        return this.tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies theme colours only if no tint list is set yet, so a tint from XML or code is
        // kept.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            // Going through the setter keeps the flag and the tint in step, and it reuses the
            // cached list.
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * True applies the theme tint at once, even before attachment and over any tint set earlier;
     * the null-tint check in onAttachedToWindow guards only the automatic path.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // False clears the tint entirely rather than restoring an earlier tint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
