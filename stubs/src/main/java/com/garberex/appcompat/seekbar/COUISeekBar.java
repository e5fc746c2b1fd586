package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Stand-in for the vendor UI library's seek bar (com.garberex.appcompat.seekbar.COUISeekBar): a plain AppCompatSeekBar.
 */
public class COUISeekBar extends AppCompatSeekBar {
    public COUISeekBar(Context context) {
        super(context);
    }

    public COUISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
