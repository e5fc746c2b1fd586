package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the vendor UI library's edit text (com.garberex.appcompat.edittext.COUIEditText): an
 * AppCompatEditText whose outline colour callers set.
 */
public class COUIEditText extends AppCompatEditText {
    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int boxStrokeColor;

    /** Colour of the box's outline. */
    public void setBoxStrokeColor(int color) {
        this.boxStrokeColor = color;
        setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }

    public int getBoxStrokeColor() {
        return boxStrokeColor;
    }
}
