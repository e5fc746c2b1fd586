package app.hearing2;

import java.util.List;

import graph.ChartDataSet;

/**
 * Receives either a new point list or an animation fraction and applies it to the chart's data
 * set.
 */
public final class ChartUpdateCallback implements ResultCallback {
    public final HearingEnhancementDetectCompleteFragment chart;
    public final ChartDataSet renderer;
    public final int yScale;

    public ChartUpdateCallback(HearingEnhancementDetectCompleteFragment chart, ChartDataSet renderer, int yScale) {
        this.chart = chart;
        this.renderer = renderer;
        this.yScale = yScale;
    }

    @Override
    public final void onResult(Object obj) {
        if (obj instanceof List) {
            this.renderer.points = (List) obj;
            this.renderer.updatePoints();
            this.chart.chartView.invalidate();
        } else if (obj instanceof Float) {
            // animation fraction drives both the line's alpha and its offset
            float progress = (Float) obj;
            // The fraction from 0 to 1 maps linearly to alpha 0 to 255 and to a vertical offset up
            // to yScale.
            this.renderer.setColorWithAlpha(-13971071, (int) (255.0F * progress));
            this.renderer.offsetY = (int) (progress * this.yScale);
            this.chart.chartView.invalidate();
        }
    }
}
