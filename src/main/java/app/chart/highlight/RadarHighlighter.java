package app.chart.highlight;

import u4.d_2;

import java.util.List;
import java.util.Objects;

public class RadarHighlighter extends ChartHighlighter<d_2> {
    public RadarHighlighter(d_2 chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(int index, float xValue, float yValue) {
        this.highlightBuffer.clear();
        // Throws NullPointerException when the chart has no animator.
        Objects.requireNonNull(this.chart.getAnimator());
        Objects.requireNonNull(this.chart.getAnimator());
        float sliceangle = this.chart.getSliceAngle();
        float factor = this.chart.getFactor();
        c5.c_2 pOut = c5.c_2.b(0.0f, 0.0f);
        for (int i = 0; i < this.chart.getData().c(); i++) {
            z4.d_2 dataSet = ((w4.g_2) this.chart.getData()).b(i);
            w4.c_2 entry = dataSet.Z(index);
            // Radius is (value - yChartMin) * factor. Angle is index * sliceAngle plus the
            // rotation.
            c5.e.g(this.chart.getCenterOffsets(), ((entry.getY() - this.chart.getYChartMin()) * factor) * 1.0f, (((float) index) * sliceangle * 1.0f) + this.chart.getRotationAngle(), pOut);
            this.highlightBuffer.add(new Highlight((float) index, entry.getY(), pOut.b, pOut.c, i, dataSet.M()));
        }
        // Dividing by factor puts the touch distance in value units, the same units as each
        // candidate's y.
        return getClosest(this.highlightBuffer, xValue, yValue, this.chart.k(xValue, yValue) / this.chart.getFactor());
    }

    private Highlight getClosest(List<Highlight> highs, float xVal, float yVal, float axisDist) {
        float minDist = Float.MAX_VALUE;
        Highlight closest = null;
        for (int i = 0; i < highs.size(); i++) {
            Highlight h = highs.get(i);
            float dist = Math.abs(h.y - axisDist);
            // The comparison is strict, so on ties the earliest data set wins.
            if (dist < minDist) {
                minDist = dist;
                closest = h;
            }
        }
        return closest;
    }
}
