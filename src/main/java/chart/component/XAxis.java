/*
 * X axis that adds a label step, a granularity count and an axis line width. These default to one,
 * one and zero, with a 4dp vertical offset.
 */
package chart.component;

import chartutils.DisplayUtils;

public class XAxis extends Axis {
    public int axisLabelStep;
    public float axisLineWidth;
    public int granularityCount;


    public XAxis() {
        this.granularityCount = 1;
        this.axisLabelStep = 1;
        this.axisLineWidth = 0.f;
        this.yOffset = DisplayUtils.dpToPx(4.f);
    }

}
