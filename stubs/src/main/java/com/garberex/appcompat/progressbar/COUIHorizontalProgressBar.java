package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ProgressBar;

/**
 * Stand-in for the vendor UI library's horizontal progress bar
 * (com.garberex.appcompat.progressbar.COUIHorizontalProgressBar): a ProgressBar in the horizontal style.
 */
public class COUIHorizontalProgressBar extends ProgressBar {
    public COUIHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
