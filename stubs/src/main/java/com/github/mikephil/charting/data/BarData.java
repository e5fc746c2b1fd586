package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Stand-in for MPAndroidChart's BarData: the data sets of a bar chart. */
public class BarData extends ChartData<IDataSet<? extends Entry>> {
}
