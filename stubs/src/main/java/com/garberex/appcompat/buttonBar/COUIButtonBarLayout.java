package com.garberex.appcompat.buttonBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the vendor UI library's dialog button bar
 * (com.garberex.appcompat.buttonBar.COUIButtonBarLayout):
 * a horizontal LinearLayout of buttons whose vertical paddings the callers set.
 */
public class COUIButtonBarLayout extends LinearLayout {
    private int verButPaddingOffset;

    public COUIButtonBarLayout(Context context) {
        super(context);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of buttons that show. */
    public int getButtonCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /** Whether the bar may stack its buttons vertically when they do not fit side by side. */
    public void setDynamicLayout(boolean dynamicLayout) {
        setOrientation(dynamicLayout && getButtonCount() > 2 ? VERTICAL : HORIZONTAL);
    }

    /** Top and bottom padding of each button. */
    public void setVerButVerPadding(int padding) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPadding(child.getPaddingLeft(), padding, child.getPaddingRight(), padding);
        }
    }

    /** Extra top padding of the bar. */
    public void setVerButPaddingOffset(int offset) {
        setPadding(getPaddingLeft(), getPaddingTop() - verButPaddingOffset + offset, getPaddingRight(), getPaddingBottom());
        this.verButPaddingOffset = offset;
    }

    /** Margin above and below the divider between stacked buttons. */
    public void setVerButDividerVerMargin(int margin) {
        setDividerPadding(margin);
    }

    /** Bottom padding of the bar. */
    public void setVerPaddingBottom(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }
}
