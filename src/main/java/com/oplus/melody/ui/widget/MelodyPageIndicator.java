/*
 * Vendor page indicator subclass that adds no behaviour; its two constructors let it be created in
 * code or inflated from layout attributes.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.indicator.COUIPageIndicator;

/**
 * The page dots of the app's guide pages, declared in their layouts.
 */
public class MelodyPageIndicator extends COUIPageIndicator {
    public MelodyPageIndicator(Context context) {
        super(context);
    }

    public MelodyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
