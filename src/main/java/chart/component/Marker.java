/*
 * Contract for a chart marker that is filled from a selected entry and its highlight, then drawn
 * at canvas coordinates.
 */
package chart.component;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

import app.chart.highlight.Highlight;

public interface Marker {
    void draw(Canvas canvas, float x, float y);

    void refreshContent(Entry entry, Highlight highlight);
}
