package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import chart.component.Description;
import chart.component.Legend;
import chart.component.XAxis;
import chart.component.YAxis;

/**
 * Stand-in for MPAndroidChart's RadarChart (the registry here does not serve MPAndroidChart): a view that
 * draws its {@link RadarData} round its centre, one spoke per value, the y axis running outward. The axis,
 * legend and description are the tree's chart/component copies of the library's.
 */
public class RadarChart extends Chart<RadarData> {
    protected RadarChartRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected YAxis mYAxis;
    protected Legend mLegend;
    protected Description mDescription;
    private boolean drawWeb = true;
    private boolean touchEnabled = true;
    private String noDataText = "No chart data available.";
    private float rotationAngle = 270f;
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
        init();
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Builds the chart's parts; subclasses may replace the renderer after calling this. */
    protected void init() {
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mYAxis = new YAxis(0);
        mLegend = new Legend();
        mDescription = new Description();
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
        infoPaint.setColor(0xFF888888);
    }

    public void setData(RadarData data) {
        mData = data;
        if (data != null) {
            mYAxis.computeAxisValues(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public RadarChartRenderer getRenderer() {
        return mRenderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public void setDrawWeb(boolean drawWeb) {
        this.drawWeb = drawWeb;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        // This only toggles clickability and the stub has no touch handling, while the library's
        // chart also rotates and highlights on touch while touch is enabled.
        setClickable(enabled);
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /** Degrees between two spokes. */
    public float getSliceAngle() {
        return 360f / Math.max(1, mData == null ? 0 : mData.getMaxEntryCount());
    }

    /** Pixels per y unit. */
    public float getFactor() {
        float radius = Math.min(mViewPortHandler.getContentRect().width(), mViewPortHandler.getContentRect().height()) / 2f;
        // This gives 0 when the axis range is not positive, where the library divides by the range
        // regardless.
        return mYAxis.axisRange <= 0 ? 0f : radius / mYAxis.axisRange;
    }

    /** The centre; hand it back with {@link MPPointF#recycleInstance} after use. */
    public MPPointF getCenterOffsets() {
        return mViewPortHandler.getContentCenter();
    }

    public float getYChartMin() {
        return mYAxis.axisMinimum;
    }

    /** Distance of a point from the centre. */
    public float distanceToCenter(float x, float y) {
        MPPointF center = getCenterOffsets();
        float dist = (float) Math.hypot(x - center.x, y - center.y);
        MPPointF.recycleInstance(center);
        return dist;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h, Utils.convertDpToPixel(10f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (noDataText != null) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            }
            return;
        }
        // Only the web and the lines are drawn; the library also draws axis labels, values,
        // highlights, legend and description, which this stub holds but never renders.
        if (drawWeb) {
            mRenderer.drawWeb(canvas);
        }
        mRenderer.drawData(canvas);
    }
}
