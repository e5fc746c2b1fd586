package chart.component;

/** Stand-in for MPAndroidChart's LegendEntry, which the tree's Legend copy holds: a label and its colour. */
public class LegendEntry {
    public String label;
    public int formColor;
}
