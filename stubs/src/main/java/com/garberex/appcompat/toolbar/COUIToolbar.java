package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the vendor UI library's toolbar (com.garberex.appcompat.toolbar.COUIToolbar): an androidx
 * Toolbar whose title may be centred.
 */
public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean titleCenter;

    /** Whether the title sits in the middle of the bar. */
    public void setIsTitleCenterStyle(boolean center) {
        this.titleCenter = center;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!titleCenter) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            if (child instanceof android.widget.TextView
                    && android.text.TextUtils.equals(((android.widget.TextView) child).getText(), getTitle())) {
                int width = child.getWidth();
                int left = (getWidth() - width) / 2;
                child.layout(left, child.getTop(), left + width, child.getBottom());
            }
        }
    }
}
