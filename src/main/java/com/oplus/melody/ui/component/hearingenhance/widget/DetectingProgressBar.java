/*
 * Draws a row of twelve rounded segments split into two groups of six by a wider centre gap.
 * Segments before the progress index are drawn as done, the segment at the index gets a fading
 * gradient, and the rest use the background colour. onMeasure computes a left offset that centres
 * the row in the given width, and onDraw walks the segments from that offset. setProgress stores
 * the index and requests a redraw. All sizes come from dimension resources, read once in the
 * constructor.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.twspods.R;

import h4.b;

public class DetectingProgressBar extends View {

    /**
     * 进度
     */
    public int progress;
    /**
     * 整体内容需要居中显示，这里是内容偏移量
     */
    public float startOffset;
    /**
     * 已经完成部分的画笔
     */
    public Paint progressPaint;
    /**
     * 当前进度的画笔
     */
    public Paint currentPaint;
    /**
     * 未完成部分的画笔
     */
    public Paint backgroundPaint;
    /**
     * 圆角弧度
     */
    public float cornerRadius;
    /**
     * 中间空白宽度
     */
    public float centerSpaceWidth;
    /**
     * item间隔的宽度
     */
    public float spaceWidth;
    /**
     * 单个item的宽度
     */
    public float itemWidth;
    /**
     * 单个item的高度
     */
    public float itemHeight;
    /**
     * 当前进度颜色渐变
     */
    public LinearGradient gradient;
    /**
     * 当前进度颜色渐变变化矩阵
     */
    public Matrix gradientMatrix;

    public DetectingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the system's forced dark mode from recolouring the segment paints.
        setForceDarkAllowed(false);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(b.a(getContext(), R.attr.couiColorPrimary));
        progressPaint.setStyle(Paint.Style.FILL);

        currentPaint = new Paint();
        currentPaint.setAntiAlias(true);
        currentPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getContext().getColor(R.color.melody_ui_hearing_enhancement_detecting_progress_bg));
        backgroundPaint.setStyle(Paint.Style.FILL);

        cornerRadius = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_corner);
        itemWidth = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_item_width);
        itemHeight = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_item_height);
        spaceWidth = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_space_width);
        centerSpaceWidth = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_center_space_width);

        gradientMatrix = new Matrix();
        // The gradient runs from the primary colour to the same RGB with alpha cleared, because
        // the 0xFFFFFF mask drops the top byte. It spans one segment's diagonal, and MIRROR tiling
        // repeats it back and forth beyond that span.
        gradient = new LinearGradient(0.0f, 0.0f,
                itemWidth, itemHeight,
                new int[] {b.a(getContext(), R.attr.couiColorPrimary),
                        b.a(getContext(), R.attr.couiColorPrimary) & 0xFFFFFF}, // 透明度为0
                null,
                Shader.TileMode.MIRROR);
        currentPaint.setShader(gradient);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemStart = startOffset;
        // The count of 12 is hard-coded here and must match the 12 items and 11 gaps used in
        // onMeasure.
        for (int i=0; i<12; i++) {
            // progress 0 highlights the first segment. Any progress of 12 or more draws every
            // segment as done. A negative progress matches neither branch above the else, so every
            // segment is drawn as background.
            if (i == progress) { // 画当前进度
                // The shader's coordinates start at canvas x = 0. Translating its local matrix by
                // itemStart lines the gradient up with this segment's left edge. Without the
                // translation, every segment would sample the gradient at a different phase.
                gradientMatrix.setTranslate(itemStart, 0);
                gradient.setLocalMatrix(gradientMatrix);
                canvas.drawRoundRect(itemStart, 0, itemStart + itemWidth, itemHeight,
                        cornerRadius, cornerRadius, currentPaint);
            } else if (i < progress) { // 画已完成进度
                canvas.drawRoundRect(itemStart, 0, itemStart + itemWidth, itemHeight,
                        cornerRadius, cornerRadius, progressPaint);
            } else { // 画未完成进度
                canvas.drawRoundRect(itemStart, 0, itemStart + itemWidth, itemHeight,
                        cornerRadius, cornerRadius, backgroundPaint);
            }
            // Index 5 is the sixth segment, so the wider gap splits the row six and six. The gap
            // added after the last segment is never drawn.
            if (i == 5) { // 中间间隔宽度
                itemStart += (itemWidth + centerSpaceWidth);
            } else {
                itemStart += itemWidth + spaceWidth;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example: width 1000, item 60, space 10, centre 40 gives (1000 - 720 - 100 - 40) /
        // 2 = 70. If the content is wider than the view, the offset goes negative and the row is
        // clipped on both sides.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 12个item，10个普通间隔和1个中间间隔
        startOffset = (viewWidth
                - itemWidth * 12.0f
                - spaceWidth * 10.0f
                - centerSpaceWidth) / 2.0f;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * No clamping is done; out-of-range values fall into the cases described in onDraw. invalidate
     * must be called on the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
