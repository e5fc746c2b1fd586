/*
 * Subclass of COUISwitch that adds no behaviour, and its constructor uses the XML-inflation
 * signature.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.couiswitch.COUISwitch;

public class MelodyCompatSwitch extends COUISwitch {
    public MelodyCompatSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
