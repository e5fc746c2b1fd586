package com.garberex.appcompat.tips;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the vendor UI library's marquee text view (com.garberex.appcompat.tips.COUIMarqueeTextView): a plain AppCompatTextView.
 */
public class COUIMarqueeTextView extends AppCompatTextView {
    public COUIMarqueeTextView(Context context) {
        super(context);
    }

    public COUIMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
