/*
 * Abstract base for chart highlighters, holding the chart and a reusable list of candidate
 * highlights that subclasses fill in getHighlight.
 */
package app.chart.highlight;

import com.github.mikephil.charting.charts.Chart;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartHighlighter<T extends Chart> implements Highlighter {
    public T chart;
    public List<Highlight> highlightBuffer = new ArrayList<>();

    public abstract Highlight getHighlight(int x, float xValue, float yValue);

    public ChartHighlighter(T chart) {
        this.chart = chart;
    }
}
