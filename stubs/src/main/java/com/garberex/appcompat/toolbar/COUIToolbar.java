package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the vendor UI library's toolbar (com.garberex.appcompat.toolbar.COUIToolbar): a plain Toolbar.
 */
public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
