package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * Stand-in for MPAndroidChart's Chart (the registry here does not serve MPAndroidChart): the base of the
 * chart views, holding the data that a chart shows.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    /**
     * This base is a plain View, while the library's Chart extends ViewGroup.
     */
    protected T mData;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return mData;
    }
}
