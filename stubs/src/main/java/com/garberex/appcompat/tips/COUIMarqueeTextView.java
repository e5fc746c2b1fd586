package com.garberex.appcompat.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the vendor UI library's marquee text (com.garberex.appcompat.tips.COUIMarqueeTextView): a
 * one-line text drawn shifted by {@link #j}; an animation moves it by {@link #i} each frame and it wraps
 * round once it has left the view.
 */
public class COUIMarqueeTextView extends AppCompatTextView {
    /** Frame delay of the scroll animation, in milliseconds. */
    public static final int t = 16;
    /** Pixels moved each frame, and the current shift. */
    public float i;
    public float j;

    public COUIMarqueeTextView(Context context) {
        this(context, null);
    }

    public COUIMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public COUIMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        i = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = getPaint().measureText(getText().toString());
        if (j + textWidth < 0) {
            j = getWidth();
        }
        canvas.save();
        canvas.translate(j, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
