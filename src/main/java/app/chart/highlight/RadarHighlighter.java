/*
 * Picks the radar-chart highlight at a given index whose value best matches how far the touch lies
 * from the chart's centre. getHighlight fills highlightBuffer with one candidate per data set.
 * getClosest then compares each candidate's y with that touch distance converted to value units.
 */
package app.chart.highlight;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;
import java.util.Objects;

public class RadarHighlighter extends ChartHighlighter<RadarChart> {
    public RadarHighlighter(RadarChart chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(int index, float xValue, float yValue) {
        // The buffer is shared across calls, so stale candidates are cleared first.
        this.highlightBuffer.clear();
        Objects.requireNonNull(this.chart.getAnimator());
        Objects.requireNonNull(this.chart.getAnimator());
        float sliceangle = this.chart.getSliceAngle();
        float factor = this.chart.getFactor();
        MPPointF pOut = MPPointF.getInstance(0.0f, 0.0f);
        for (int i = 0; i < this.chart.getData().getDataSetCount(); i++) {
            IDataSet dataSet = ((RadarData) this.chart.getData()).getDataSetByIndex(i);
            Entry entry = dataSet.getEntryForIndex(index);
            // Radius is the entry's value above the chart minimum times factor; angle is index
            // times slice angle plus rotation. The screen point lands in pOut.
            Utils.getPosition(this.chart.getCenterOffsets(), ((entry.getY() - this.chart.getYChartMin()) * factor) * 1.0f, (((float) index) * sliceangle * 1.0f) + this.chart.getRotationAngle(), pOut);
            this.highlightBuffer.add(new Highlight((float) index, entry.getY(), pOut.x, pOut.y, i, dataSet.getAxisDependency()));
        }
        // Dividing by factor puts the touch distance in value units; adding yChartMin back makes
        // it comparable with each candidate's y.
        return getClosest(this.highlightBuffer, xValue, yValue, this.chart.distanceToCenter(xValue, yValue) / this.chart.getFactor() + this.chart.getYChartMin());
    }

    /**
     * Only y is compared. Ties keep the earlier data set, and an empty list returns null; for
     * example, values 3 and 7 with axisDist 6 pick 7.
     */
    private Highlight getClosest(List<Highlight> highs, float xVal, float yVal, float axisDist) {
        float minDist = Float.MAX_VALUE;
        Highlight closest = null;
        for (int i = 0; i < highs.size(); i++) {
            Highlight h = highs.get(i);
            float dist = Math.abs(h.y - axisDist);
            if (dist < minDist) {
                minDist = dist;
                closest = h;
            }
        }
        return closest;
    }
}
