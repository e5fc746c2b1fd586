package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;

/**
 * Stand-in for MPAndroidChart's BarChart: a chart of {@link BarData}. The code here only names it as the
 * chart of a highlighter and reads its data; nothing creates or draws one.
 */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }
}
