/*
 * Caps the NestedScrollView's height with an AT_MOST measure spec whenever a positive maximum is
 * set, and passes each configuration change to an optional listener after the superclass has
 * handled it.
 */
package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Stand-in for the vendor UI library's scroll view of bounded height
 * (com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView): a NestedScrollView no taller than its
 * maximum height, which tells a listener of configuration changes.
 */
public class COUIMaxHeightNestedScrollView extends NestedScrollView {
    public COUIMaxHeightNestedScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int maxHeight;
    private ConfigChangeListener configChangeListener;

    /** Told when the view's configuration changes. */
    public interface ConfigChangeListener {
        void onConfigurationChanged(android.content.res.Configuration configuration);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.configChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configChangeListener != null) {
            configChangeListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
