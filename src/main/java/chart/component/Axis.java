/*
 * Base state shared by chart axes: the label values in entries, the formatting settings, the
 * bounds and the limit lines. Defaults are six labels, granularity one, and dp-scaled text size
 * and offsets. A label comes from looking up an entry by index and formatting it. The formatter is
 * rebuilt whenever its decimal count no longer matches decimals.
 */
package chart.component;

import app.format.FixedPrecisionFormatter;
import app.format.FloatFormatter;

import java.util.ArrayList;
import java.util.List;

import chartutils.DisplayUtils;

public abstract class Axis extends ComponentBase {
    public FloatFormatter valueFormatter;
    public boolean customMaxSet;
    public boolean customMinSet;
    public float[] entries;
    public boolean forceLabels;
    public int forcedDecimals;
    public float granularity;
    public float axisMaximum = 0;
    public float axisMinimum = 0;
    public float axisRange = 0.0f;
    public int decimals;
    public int labelCount;
    public List<LimitLine> limitLines;
    public boolean drawLabels;

    public Axis() {
        this.entries = new float[0];
        this.labelCount = 6;
        this.granularity = 1.f;
        this.forceLabels = false;
        this.drawLabels = true;
        this.customMinSet = false;
        this.customMaxSet = false;
        // These values override the ones ComponentBase's constructor has just set. There, the
        // offsets were a raw 5 rather than converted from dp.
        this.textSize = DisplayUtils.dpToPx(10.f);
        this.xOffset = DisplayUtils.dpToPx(5.f);
        this.yOffset = DisplayUtils.dpToPx(5.f);
        this.limitLines = new ArrayList<>();
    }

    /**
     * An out-of-range index yields an empty string instead of throwing. With an empty entries
     * array, every index is out of range.
     */
    public String getFormattedLabel(int i) {
        if (i < 0 || i >= this.entries.length) {
            return "";
        }
        return getValueFormatter().format(this.entries[i]);
    }



    /**
     * Creates a FixedPrecisionFormatter the first time it is needed, and replaces it when decimals
     * has changed since it was built. A formatter of any other type that a caller assigned is kept
     * as it is. For example, after decimals goes from 1 to 2, the next call builds a new two-place
     * formatter.
     */
    public FloatFormatter getValueFormatter() {
        if (this.valueFormatter == null
                || ((this.valueFormatter instanceof FixedPrecisionFormatter) && (
                (FixedPrecisionFormatter) this.valueFormatter).decimalPlaces != this.decimals)) {
            this.valueFormatter = new FixedPrecisionFormatter(this.decimals);
        }
        return this.valueFormatter;
    }

}
