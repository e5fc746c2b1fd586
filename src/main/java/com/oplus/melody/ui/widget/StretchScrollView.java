/*
 * A NestedScrollView that adds no behaviour of its own; its three constructors pass straight to
 * the parent, so inflation from a layout and creation with a style attribute both work.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scrolling container of the app's detail screens, declared in their layouts; its scroll
 * changes drive the app bar divider (AppBarDividerHelper, DetailMainFragment).
 */
public class StretchScrollView extends NestedScrollView {
    public StretchScrollView(Context context) {
        super(context);
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
