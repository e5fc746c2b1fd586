/*
 * Vendor seek bar subclass with the two standard view constructors so that layouts can inflate it;
 * the nested listener interface declares no methods, so implementing it requires nothing.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.seekbar.COUISeekBar;

/**
 * A seek bar in sections (the noise reduction levels), declared in the layouts.
 */
public class MelodyCompatSectionSeekBar extends COUISeekBar {
    /** Told of section changes of the bar. */
    public interface SectionChangeListener {
    }

    public MelodyCompatSectionSeekBar(Context context) {
        super(context);
    }

    public MelodyCompatSectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
