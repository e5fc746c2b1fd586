/*
 * Legend configuration and layout state: the entries to show, form shape and size, spacing,
 * alignment, orientation and a line height that starts at zero. The three computed lists start
 * empty with capacity sixteen and are not filled in this class. Orientation, the alignments and
 * form shape are plain ints whose meaning is set by the code that reads them.
 */
package chart.component;

import chartutils.DisplayUtils;
import chartutils.FloatSize;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    public List<FloatSize> computedEntries;
    public List<Boolean> computedLabelVisible;
    public List<FloatSize> computedLegendEntries;
    public LegendEntry[] entries;
    public int formShape;
    public float formSize;
    public float formToTextSpace;
    public int horizontalAlignment;
    public int labelsPerLine;
    public float maxSizePercent;
    public int orientation;
    public int verticalAlignment;
    public float xEntrySpace;
    public float yEntrySpace;
    public float xOffset2;
    public float yOffset2;

    public float formLineWidth;
    public float calculatedLineHeight;

    public Legend() {
        this.orientation = 1;
        this.horizontalAlignment = 3;
        this.verticalAlignment = 1;
        this.formShape = 1;
        this.formToTextSpace = 3.f;
        this.maxSizePercent = 0.95f;
        this.xOffset2 = 0.f;
        this.yOffset2 = 0.f;
        this.calculatedLineHeight = 0.f;

        this.computedEntries = new ArrayList<>(16);
        this.computedLabelVisible = new ArrayList<>(16);
        this.computedLegendEntries = new ArrayList<>(16);


        this.entries = new LegendEntry[0];

        this.labelsPerLine = 4;
        this.formSize = 8.f;
        this.formLineWidth = 3.f;

        this.xEntrySpace = 6.f;
        this.yEntrySpace = 5.f;

        // Text size and offsets are set again after the base constructor runs. Here yOffset
        // becomes 3dp instead of the base 5.
        this.textSize = DisplayUtils.dpToPx(10.f);
        this.xOffset = DisplayUtils.dpToPx(5.f);
        this.yOffset = DisplayUtils.dpToPx(3.f);
    }

}
