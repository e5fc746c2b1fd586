package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ProgressBar;

/**
 * Stand-in for the vendor UI library's load progress (com.garberex.appcompat.progressbar.COUILoadProgress): a plain ProgressBar.
 */
public class COUILoadProgress extends ProgressBar {
    public COUILoadProgress(Context context) {
        super(context);
    }

    public COUILoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUILoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
