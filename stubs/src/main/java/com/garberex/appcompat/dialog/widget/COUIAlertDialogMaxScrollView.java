package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ScrollView;

/**
 * Stand-in for the vendor UI library's dialog scroll panel of bounded size
 * (com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxScrollView): a ScrollView within a maximum width and
 * height.
 */
public class COUIAlertDialogMaxScrollView extends ScrollView {
    public COUIAlertDialogMaxScrollView(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAlertDialogMaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int maxHeight;
    private int maxWidth;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(bound(widthMeasureSpec, maxWidth), bound(heightMeasureSpec, maxHeight));
    }

    /** The measure spec limited to max pixels; 0 means no limit. */
    private static int bound(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        return MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? max : Math.min(size, max), MeasureSpec.AT_MOST);
    }
}
