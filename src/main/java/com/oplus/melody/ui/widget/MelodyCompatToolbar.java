/*
 * Vendor toolbar subclass with the two view constructors needed for creation in code and for
 * layout inflation; it changes no toolbar behaviour.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.toolbar.COUIToolbar;

/**
 * The toolbar of the app's screens, declared in their layouts.
 */
public class MelodyCompatToolbar extends COUIToolbar {
    public MelodyCompatToolbar(Context context) {
        super(context);
    }

    public MelodyCompatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
