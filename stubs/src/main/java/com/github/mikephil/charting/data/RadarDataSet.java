package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's RadarDataSet: the values of one radar line, with its line colour and width
 * and its optional fill (colour and alpha, or a drawable).
 */
public class RadarDataSet implements IDataSet<RadarEntry> {
    private List<RadarEntry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private List<Integer> valueColors;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private Drawable fillDrawable;
    private float lineWidth = 2.5f;
    private boolean drawFilled;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private boolean visible = true;
    private float yMin;
    private float yMax;

    public RadarDataSet(List<RadarEntry> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        notifyDataSetChanged();
    }

    /** Replaces the values; call {@link #notifyDataSetChanged()} after. */
    public void setValues(List<RadarEntry> values) {
        // The library's setValues recomputes the range itself; here yMin and yMax stay stale until
        // notifyDataSetChanged() runs.
        this.values = values == null ? new ArrayList<>() : values;
    }

    /** Recomputes the value range after the values changed. */
    public void notifyDataSetChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (RadarEntry entry : values) {
            yMin = Math.min(yMin, entry.getY());
            yMax = Math.max(yMax, entry.getY());
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public RadarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    /** A radar line is drawn against the chart's one y axis, which RadarChart builds as {@code YAxis(0)}. */
    @Override
    public int getAxisDependency() {
        return 0;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Sets the line colour with the given alpha (0..255). */
    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** Line colour at the index; a radar line has one colour. */
    public int getColor(int index) {
        return color;
    }

    public int getColor() {
        return color;
    }

    /** Colours of the value labels; null keeps the line colour. */
    public void setValueColors(List<Integer> colors) {
        this.valueColors = colors;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        this.fillDrawable = null;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setLineWidth(float width) {
        this.lineWidth = Math.max(0f, Math.min(width, 10f));
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /**
     * This is only stored: this stub's chart and renderer draw no value labels, so this flag and
     * setValueColors change nothing on screen, whereas the library draws values by default.
     */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
