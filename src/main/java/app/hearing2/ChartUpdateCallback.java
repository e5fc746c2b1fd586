package app.hearing2;

import java.util.List;

import com.github.mikephil.charting.data.RadarDataSet;

/**
 * Receives either a new point list or an animation fraction and applies it to the chart's data
 * set.
 */
public final class ChartUpdateCallback implements ResultCallback {
    public final HearingEnhancementDetectCompleteFragment chart;
    public final RadarDataSet renderer;
    public final int yScale;

    public ChartUpdateCallback(HearingEnhancementDetectCompleteFragment chart, RadarDataSet renderer, int yScale) {
        this.chart = chart;
        this.renderer = renderer;
        this.yScale = yScale;
    }

    @Override
    public final void onResult(Object obj) {
        if (obj instanceof List) {
            this.renderer.setValues((List) obj);
            this.renderer.notifyDataSetChanged();
            this.chart.radarChart.invalidate();
        } else if (obj instanceof Float) {
            // animation fraction drives both the line's alpha and its fill
            float progress = (Float) obj;
            // The fraction from 0 to 1 maps linearly to alpha 0 to 255 and to a fill alpha up to
            // yScale.
            this.renderer.setColor(-13971071, (int) (255.0F * progress));
            this.renderer.setFillAlpha((int) (progress * this.yScale));
            this.chart.radarChart.invalidate();
        }
    }
}
