package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ScrollView;

/**
 * Stand-in for the vendor UI library's scroll view of bounded height
 * (com.garberex.appcompat.statement.COUIMaxHeightScrollView): a ScrollView no taller than its maximum height.
 */
public class COUIMaxHeightScrollView extends ScrollView {
    public COUIMaxHeightScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int maxHeight;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
