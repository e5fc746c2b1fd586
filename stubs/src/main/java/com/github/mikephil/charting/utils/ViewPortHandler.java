package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Stand-in for MPAndroidChart's ViewPortHandler: the chart's size and the rectangle its content fills. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    /**
     * Takes one offset for every side; MPAndroidChart's version takes only width and height.
     */
    public void setChartDimens(float width, float height, float offset) {
        chartWidth = width;
        chartHeight = height;
        contentRect.set(offset, offset, width - offset, height - offset);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public MPPointF getContentCenter() {
        return MPPointF.getInstance(contentRect.centerX(), contentRect.centerY());
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
