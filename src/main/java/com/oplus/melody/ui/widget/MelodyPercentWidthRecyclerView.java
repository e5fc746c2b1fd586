/*
 * Vendor recycler view subclass with only the code and layout-inflation constructors; it sets no
 * width or layout rule of its own.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.COUIRecyclerView;

/**
 * The list of the hearing enhancement screen, declared in its layout.
 */
public class MelodyPercentWidthRecyclerView extends COUIRecyclerView {
    public MelodyPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public MelodyPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
