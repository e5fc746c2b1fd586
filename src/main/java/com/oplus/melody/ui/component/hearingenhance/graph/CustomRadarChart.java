package com.oplus.melody.ui.component.hearingenhance.graph;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.utils.Utils;

import chart.radar.RadarChartRenderer;

/**
 * 自定義雷達圖表以達到更多效果.
 */
public class CustomRadarChart extends RadarChart {

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the base setup so the rounded renderer replaces whatever renderer the base class
     * installed in mRenderer.
     */
    @Override
    public void init() {
        super.init();
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * 設置雷達圖表的圓角
     * @param radiusDp 圓角，單位dp
     */
    public void setCornerRadius(float radiusDp) {
        // Assumes init() has already installed the rounding RadarChartRenderer; any other renderer in
        // mRenderer throws ClassCastException here.
        RadarChartRenderer mRadarChartRenderer = (RadarChartRenderer) mRenderer;
        mRadarChartRenderer.tension = Utils.convertDpToPixel(radiusDp);
    }
}
