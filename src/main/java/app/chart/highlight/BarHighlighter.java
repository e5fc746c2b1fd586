package app.chart.highlight;

import u4.b;
import z4.d_2;

public class BarHighlighter extends ChartHighlighter<b> {
    public BarHighlighter(b chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(int index, float xValue, float yValue) {
        // The index is looked up in one data set only.
        d_2 barData = this.chart.getData().g();
        w4.c_2 entry = barData.Z(index);
        // x is the index itself and y the entry's value. dataSetIndex is always 0.
        return new Highlight((float) index, entry.getY(), xValue, yValue, 0, barData.M());
    }

}
