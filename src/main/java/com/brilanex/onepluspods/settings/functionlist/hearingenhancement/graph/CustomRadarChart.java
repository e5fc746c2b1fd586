package com.brilanex.onepluspods.settings.functionlist.hearingenhancement.graph;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import chart.radar.RadarChartRenderer;

/**
 * 雷达图
 */
public class CustomRadarChart extends RadarChart {
    public CustomRadarChart(Context context) {
        super(context);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs the parent's setup first so the fields passed to the new renderer are already
     * initialised, then replaces the renderer mRenderer.
     */
    @Override
    public void init() {
        super.init();
        // 使用自定义渲染器替换默认渲染器
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * 设置圆角半径
     */
    public void setCornerRadius(float radius) {
        ((RadarChartRenderer) mRenderer).tension = radius;
    }
}
