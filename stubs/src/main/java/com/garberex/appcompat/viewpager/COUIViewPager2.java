package com.garberex.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * Stand-in for the vendor UI library's view pager (com.garberex.appcompat.viewpager.COUIViewPager2): a plain FrameLayout.
 */
public class COUIViewPager2 extends FrameLayout {
    public COUIViewPager2(Context context) {
        super(context);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
