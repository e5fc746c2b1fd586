package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * Stand-in for the vendor UI library's dialog panel of bounded size
 * (com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout): a LinearLayout within a maximum width
 * and height, with a least height for itself and for its scrolling message.
 */
public class COUIAlertDialogMaxLinearLayout extends LinearLayout {
    public COUIAlertDialogMaxLinearLayout(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
    static int bound(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        return MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? max : Math.min(size, max), MeasureSpec.AT_MOST);
    }

    private a_2 sizeChangeListener;
    private int needReMeasureLayoutId;

    /** Listener of the panel's size; the app's listener declares no callback, so it is only kept. */
    public interface a_2 {
    }

    public void setOnSizeChangeListener(a_2 listener) {
        this.sizeChangeListener = listener;
    }

    /** The child to measure again once the panel's height is known. */
    public void setNeedReMeasureLayoutId(int id) {
        this.needReMeasureLayoutId = id;
    }

    /** The least height of the scrolling message. */
    public void setScrollMinHeight(int minHeight) {
        android.view.View child = needReMeasureLayoutId == 0 ? null : findViewById(needReMeasureLayoutId);
        if (child != null) {
            child.setMinimumHeight(minHeight);
        }
    }

    /** The least height of the panel. */
    public void setNeedMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }
}
