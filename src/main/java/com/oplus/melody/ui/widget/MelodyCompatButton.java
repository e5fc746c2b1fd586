/*
 * Adds no behaviour to AppCompatButton; the three constructors pass straight through, so the
 * button can be made in code or inflated from XML with or without a default style attribute.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, declared in its layouts.
 */
public class MelodyCompatButton extends AppCompatButton {
    public MelodyCompatButton(Context context) {
        super(context);
    }

    public MelodyCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelodyCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
