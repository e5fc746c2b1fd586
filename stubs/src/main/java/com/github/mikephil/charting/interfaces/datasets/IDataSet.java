package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart's IDataSet: what every data set of a chart offers. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    /**
     * The y axis that the set is drawn against. The tree's copy of the axis takes it as an int
     * ({@code chart.component.YAxis(int)}), and so does this getter.
     */
    int getAxisDependency();
}
