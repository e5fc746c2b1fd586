/*
 * Y axis that pads its data range by a percentage at each end unless a custom bound is set.
 * Padding defaults to ten percent at the top and the bottom, and both edge labels are drawn.
 */
package chart.component;

public class YAxis extends Axis {
    public float spacePercentBottom;

    public float spacePercentTop;

    public boolean drawBottomYLabels;
    public boolean drawTopYLabels;

    public YAxis(int i) {
        this.drawBottomYLabels = true;
        this.drawTopYLabels = true;


        this.spacePercentTop = 10.0f;
        this.spacePercentBottom = 10.0f;

        this.yOffset = 0.0f;
    }

    /**
     * Derives the axis bounds from the data min and max. For example, min 20 and max 80 give a
     * range of 60 and padding of 6 on each side, so the bounds are 14 and 86 and axisRange is 72.
     * A custom bound keeps its stored value and gets no padding.
     */
    public void computeAxisValues(float min, float max) {
        float spaceMin;
        float spaceMax;
        float yMin = min;
        float yMax = max;
        float yRange = Math.abs(yMax - yMin);
        // widen an empty range so the axis still has a span
        if (yRange == 0.0f) {
            yMax += 1.0f;
            yMin -= 1.0f;
        }
        // When min equals max, say 5 and 5, the range becomes 2 after widening. Padding is then
        // 0.2, giving bounds of 3.8 and 6.2.
        float absYRange = Math.abs(yMax - yMin);
        if (this.customMinSet) {
            spaceMin = this.axisMinimum;
        } else {
            spaceMin = yMin - ((absYRange / 100.0f) * this.spacePercentBottom);
        }
        this.axisMinimum = spaceMin;
        if (this.customMaxSet) {
            spaceMax = this.axisMaximum;
        } else {
            spaceMax = yMax + ((absYRange / 100.0f) * this.spacePercentTop);
        }
        this.axisMaximum = spaceMax;
        this.axisRange = Math.abs(this.axisMinimum - this.axisMaximum);
    }

}
