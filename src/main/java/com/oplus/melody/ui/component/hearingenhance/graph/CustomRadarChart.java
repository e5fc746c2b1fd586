package com.oplus.melody.ui.component.hearingenhance.graph;

import android.content.Context;
import android.util.AttributeSet;

import c5.e;

import chart.RoundedRadarChartRenderer;

import u4.d_2;

/**
 * 自定義雷達圖表以達到更多效果.
 */
public class CustomRadarChart extends d_2 {

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the base setup so the rounded renderer replaces whatever renderer the base class
     * installed in x.
     */
    @Override
    public void f() {
        super.f();
        x = new RoundedRadarChartRenderer(this, A, z);
    }

    /**
     * 設置雷達圖表的圓角
     * @param radiusDp 圓角，單位dp
     */
    public void setCornerRadius(float radiusDp) {
        // Assumes f() has already installed a RoundedRadarChartRenderer; any other renderer in x
        // throws ClassCastException here.
        RoundedRadarChartRenderer mRadarChartRenderer = (RoundedRadarChartRenderer) x;
        mRadarChartRenderer.cornerRadius = e.d(radiusDp);
    }
}
