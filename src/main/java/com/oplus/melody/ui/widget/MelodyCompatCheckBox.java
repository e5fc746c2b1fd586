/*
 * Adds nothing to its base check box; the two constructors cover creation in code and inflation
 * from XML attributes.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.checkbox.COUICheckBox;

/**
 * The check box of the app's lists and menus, declared in their layouts.
 */
public class MelodyCompatCheckBox extends COUICheckBox {
    public MelodyCompatCheckBox(Context context) {
        super(context);
    }

    public MelodyCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
