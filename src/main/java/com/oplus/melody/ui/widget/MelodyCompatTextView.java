/*
 * AppCompat text view subclass that only forwards the three standard view constructors, so layouts
 * can inflate it with attributes and, through the third, a default style attribute.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, declared in its layouts.
 */
public class MelodyCompatTextView extends AppCompatTextView {
    public MelodyCompatTextView(Context context) {
        super(context);
    }

    public MelodyCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelodyCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
