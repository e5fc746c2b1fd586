package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's RadarChartRenderer: draws the web of the chart and each line as a polygon,
 * stroked and optionally filled.
 */
public class RadarChartRenderer {
    protected RadarChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mWebPaint;
    protected Path mDrawDataSetSurfacePathBuffer = new Path();

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mChart = chart;
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
        // The web has a fixed colour and the default stroke width, while the library's drawWeb
        // takes colour, width and alpha from the chart's web settings, which this stub's chart
        // lacks.
        mWebPaint.setColor(0x33000000);
    }

    /** The paint that the lines are drawn with. */
    public Paint getPaintRender() {
        return mRenderPaint;
    }

    /** Draws every visible line. */
    public void drawData(Canvas canvas) {
        RadarData data = mChart.getData();
        if (data == null) {
            return;
        }
        int mostEntries = data.getMaxEntryCount();
        for (RadarDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(canvas, set, mostEntries);
            }
        }
    }

    /** Draws one line as a polygon through its values. */
    protected void drawDataSet(Canvas canvas, RadarDataSet dataSet, int mostEntries) {
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF point = MPPointF.getInstance(0, 0);
        Path surface = mDrawDataSetSurfacePathBuffer;
        surface.reset();
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float dist = (dataSet.getEntryForIndex(i).getY() - mChart.getYChartMin()) * factor * mAnimator.getPhaseY();
            Utils.getPosition(center, dist, sliceAngle * i + mChart.getRotationAngle(), point);
            if (i == 0) {
                surface.moveTo(point.x, point.y);
            } else {
                surface.lineTo(point.x, point.y);
            }
        }
        surface.close();
        if (dataSet.isDrawFilledEnabled()) {
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                drawFilledPath(canvas, surface, drawable);
            } else {
                drawFilledPath(canvas, surface, dataSet.getFillColor(), dataSet.getFillAlpha());
            }
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        // The outline is always stroked, while the library skips it when the fill is on with alpha
        // 255.
        canvas.drawPath(surface, mRenderPaint);
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(point);
    }

    /** Fills the path with the drawable. */
    protected void drawFilledPath(Canvas canvas, Path path, Drawable drawable) {
        int save = canvas.save();
        canvas.clipPath(path);
        // The bounds span the whole chart, whereas the library bounds the drawable to the view
        // port's content rectangle.
        drawable.setBounds(0, 0, (int) mViewPortHandler.getChartWidth(), (int) mViewPortHandler.getChartHeight());
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Fills the path with the colour at the alpha (0..255). */
    protected void drawFilledPath(Canvas canvas, Path path, int fillColor, int fillAlpha) {
        int color = (fillAlpha << 24) | (fillColor & 0xFFFFFF);
        Paint.Style previous = mRenderPaint.getStyle();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        canvas.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(previous);
    }

    /** Draws the web: a spoke per value and a ring per y-axis label. */
    public void drawWeb(Canvas canvas) {
        RadarData data = mChart.getData();
        if (data == null || data.getMaxEntryCount() == 0) {
            return;
        }
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF point = MPPointF.getInstance(0, 0);
        float radius = mChart.getYAxis().axisRange * factor;
        int count = data.getMaxEntryCount();
        for (int i = 0; i < count; i++) {
            Utils.getPosition(center, radius, sliceAngle * i + mChart.getRotationAngle(), point);
            canvas.drawLine(center.x, center.y, point.x, point.y, mWebPaint);
        }
        int rings = Math.max(1, mChart.getYAxis().labelCount);
        for (int ring = 1; ring <= rings; ring++) {
            float r = radius * ring / rings;
            Path web = new Path();
            for (int i = 0; i < count; i++) {
                Utils.getPosition(center, r, sliceAngle * i + mChart.getRotationAngle(), point);
                if (i == 0) {
                    web.moveTo(point.x, point.y);
                } else {
                    web.lineTo(point.x, point.y);
                }
            }
            web.close();
            canvas.drawPath(web, mWebPaint);
        }
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(point);
    }
}
