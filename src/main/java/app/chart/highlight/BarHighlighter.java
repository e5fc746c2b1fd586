/*
 * Builds a bar-chart highlight by index from the data set with the most entries, recording the
 * index as x, that entry's y, the touch point and data set 0.
 */
package app.chart.highlight;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarHighlighter extends ChartHighlighter<BarChart> {
    public BarHighlighter(BarChart chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(int index, float xValue, float yValue) {
        IDataSet barData = this.chart.getData().getMaxEntryCountSet();
        Entry entry = barData.getEntryForIndex(index);
        return new Highlight((float) index, entry.getY(), xValue, yValue, 0, barData.getAxisDependency());
    }

}
