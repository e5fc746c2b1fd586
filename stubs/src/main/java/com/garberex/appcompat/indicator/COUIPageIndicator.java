package com.garberex.appcompat.indicator;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * Stand-in for the vendor UI library's page indicator dots (com.garberex.appcompat.indicator.COUIPageIndicator): a plain FrameLayout.
 */
public class COUIPageIndicator extends FrameLayout {
    public COUIPageIndicator(Context context) {
        super(context);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
