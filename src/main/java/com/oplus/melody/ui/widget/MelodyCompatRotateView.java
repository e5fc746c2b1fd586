/*
 * Vendor rotate view subclass that adds no behaviour; both constructors only forward to the
 * parent, and the second carries attributes from layout inflation.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.rotateview.COUIRotateView;

/**
 * The expand/collapse arrow of the app's screens, declared in their layouts.
 */
public class MelodyCompatRotateView extends COUIRotateView {
    public MelodyCompatRotateView(Context context) {
        super(context);
    }

    public MelodyCompatRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
