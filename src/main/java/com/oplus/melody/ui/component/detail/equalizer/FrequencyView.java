/*
 * Draws an equalizer curve through a fixed set of key points, with vertical tracks behind them, a
 * gradient fill under the curve, drop lines, round thumbs, value text and bubble labels for
 * highlighted points. setFrequencyNum sizes the arrays of points, values, highlight alphas and
 * Bezier control points, and the caller then fills them along with top, bottom and gradient before
 * drawing. onDraw first derives the control points from each point's neighbours, then paints every
 * layer in order with one shared Paint and Path. Each stage therefore resets colour, style, shader
 * and stroke width itself.
 */
package com.oplus.melody.ui.component.detail.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.twspods.R;

import app.melody.equalizer.EqualizerUtils;

public class FrequencyView extends View {
    public float bottom;
    /**
     * Highlight level per point, read as a fraction from 0 to 1 because it is multiplied by 255
     * and by strokeWidthBold.
     */
    public float[] alphas;
    public Path path;
    public Paint paint;
    /**
     * Shader for the area under the curve; while it is null that area is filled in plain
     * primaryColor.
     */
    public LinearGradient gradient;
    public PointF[] points; // 曲线上关键点的位置
    public PointF[] controlPoints; // 曲线上控制点的位置
    public int[] values; // 频率各关键点的值
    public RectF[] rectFs;
    public Rect textBounds; // 关键点上文字的边界
    public float strokeWidth; // 线条粗细
    public float strokeWidthBold; // 加粗时增加的线条粗细
    /**
     * top and bottom bound the vertical tracks and are not assigned anywhere in this class, so
     * they stay 0 until the caller sets them.
     */
    public float top;
    public float thumbInRadius; // 关键点内部圆的半径
    public float thumbOutRadius; // 关键点外部圆的半径
    public int seekBarBgColor;
    public int primaryColor;

    public float labelDiffY; // 气泡和点之间的距离。
    public float labelWidth; // 气泡的宽度。
    public float labelHeight; // 气泡的高度。
    public float labelCornerRadius; // 气泡圆角矩形的圆角半径。
    public float labelArrowWidth; // 箭头的宽度。
    public float labelArrowHeight; // 箭头的高度。
    public int labelTextSize; // 文字的大小。
    public int labelBgColor; // 气泡的背景颜色。

    public FrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        gradient = null;

        // getDimensionPixelOffset truncates each dimension to whole pixels.
        thumbInRadius = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_thumb_in_radius);
        thumbOutRadius = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_thumb_out_radius);
        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_stroke_width);
        strokeWidthBold = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_stroke_width_bold);

        labelDiffY = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_diff_y);
        labelWidth = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_width);
        labelHeight = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_height);
        labelCornerRadius = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_corner_radius);
        labelArrowWidth = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_arrow_width);
        labelArrowHeight = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_arrow_height);
        labelTextSize = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_label_text_size);
        seekBarBgColor = context.getColor(R.color.melody_ui_custom_eq_seek_bar_bg);
        primaryColor = EqualizerUtils.getAttrColor(context, R.attr.couiColorPrimary);
        labelBgColor = context.getColor(R.color.melody_ui_custom_eq_label_bg);
        path = new Path();
        // The paint starts as an anti-aliased stroke in primaryColor; onDraw reconfigures it for
        // every layer it draws.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(primaryColor);
        paint.setTextSize(labelTextSize);
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fewer than two points leave no segment to draw. The check also stops points[1] below
        // from going out of bounds.
        if (points == null || points.length <= 1) return;

        // 计算每个控制点的坐标，个数为关键点个数减一的两倍。
        PointF lastPoint = null, currentPoint = points[0], nextPoint = points[1];
        // The first and last points get one control point equal to the point itself, and each
        // inner point gets two: 2 + 2(n-2) = 2(n-1), matching the allocation in setFrequencyNum.
        // Inner control points sit on the line through the point parallel to the chord from the
        // previous to the next point.
        for (int i = 0, j = 0; i < points.length; i++) {
            if (lastPoint == null && currentPoint != null) {
                controlPoints[j].x = currentPoint.x;
                controlPoints[j++].y = currentPoint.y;
            } else if (nextPoint == null && currentPoint != null) {
                controlPoints[j].x = currentPoint.x;
                controlPoints[j++].y = currentPoint.y;
            } else {
                if (currentPoint != null) {
                    // Both offsets scale with 0.6 times the spacing to the previous point,
                    // weighted by |sin| of each adjacent segment's slope, so a flat neighbouring
                    // segment pulls its control point onto the key point. Example: last (0,100),
                    // current (100,0), next (200,100) gives minusY 60, angle 0, offsets 60·sin45°
                    // ≈ 42.4, and control points (57.6,0) and (142.4,0), a flat top at the peak.
                    float minusY = Math.abs((currentPoint.x - lastPoint.x) * 0.6f);
                    float angle = (float) Math.atan((nextPoint.y - lastPoint.y) / (nextPoint.x - lastPoint.x));
                    float lastOffset = (float) (Math.abs(Math.sin((float) Math.atan((currentPoint.y - lastPoint.y) / (currentPoint.x - lastPoint.x)))) * minusY);
                    controlPoints[j].x = currentPoint.x - (float) Math.cos(angle) * lastOffset;
                    controlPoints[j].y = currentPoint.y - (float) Math.sin(angle) * lastOffset;
                    j++;
                    float nextOffset = (float) (Math.abs(Math.sin((float) Math.atan((nextPoint.y - currentPoint.y) / (nextPoint.x - currentPoint.x)))) * minusY);
                    controlPoints[j].x = (float) Math.cos(angle) * nextOffset + currentPoint.x;
                    controlPoints[j].y = (float) Math.sin(angle) * nextOffset + currentPoint.y;
                    j++;
                }
            }
            lastPoint = currentPoint;
            currentPoint = nextPoint;
            nextPoint = i + 2 < points.length ? points[i + 2] : null;
        }
        // 画下层背景竖线。
        paint.setColor(seekBarBgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        path.reset();
        float offset = strokeWidth / 2;
        for (int i = 0; i < points.length; i++) {
            // Half circles of diameter strokeWidth cap each track at top and bottom, and the
            // stroked line between them completes a rounded bar.
            canvas.drawArc(points[i].x - offset, top, points[i].x + offset, top + 2 * offset, -180, 180, true, paint);
            canvas.drawArc(points[i].x - offset, bottom - 2 * offset, points[i].x + offset, bottom, 0, 180, true, paint);
            path.moveTo(points[i].x, top + offset);
            path.lineTo(points[i].x, bottom - offset);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        // 画曲线下方的渐变区域。
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.FILL);
        path.reset();
        path.moveTo(points[0].x, bottom);
        path.lineTo(points[0].x, points[0].y);
        // Segment k runs from point k to point k+1 using controlPoints[2k] (outgoing from point k)
        // and controlPoints[2k+1] (incoming to point k+1).
        for (int i = 0; i < controlPoints.length; i += 2) {
            path.cubicTo(controlPoints[i].x, controlPoints[i].y, controlPoints[i + 1].x, controlPoints[i + 1].y, points[i / 2 + 1].x, points[i / 2 + 1].y);
        }
        // Dropping to bottom at both ends closes the shape, so the fill covers only the area under
        // the curve.
        path.lineTo(points[points.length - 1].x, bottom);
        paint.setShader(gradient);
        canvas.drawPath(path, paint);

        // 画曲线。
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        path.reset();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 0; i < controlPoints.length; i += 2) {
            path.cubicTo(controlPoints[i].x, controlPoints[i].y, controlPoints[i + 1].x, controlPoints[i + 1].y, points[i / 2 + 1].x, points[i / 2 + 1].y);
        }
        canvas.drawPath(path, paint);

        // 计算一个alpha最大值，用于画落点线条。
        float maxAlpha = 0;
        for (int i = 0; i < points.length; i++) {
            if (alphas[i] > maxAlpha) {
                maxAlpha = alphas[i];
            }
        }
        // 选择性地画落点线条。
        if (maxAlpha > 0) {
            paint.setColor(primaryColor);
            paint.setShader(null);
            for (int i = 0; i < points.length; i++) {
                paint.setAlpha((int) (255 * maxAlpha));
                paint.setStyle(Paint.Style.FILL);
                if (alphas[i] > 0) {
                    // A highlighted line widens by strokeWidthBold·alpha. Example: strokeWidth 4,
                    // strokeWidthBold 4, alpha 0.5 gives width 6 and a bottom cap of radius 3.
                    float realSx = strokeWidthBold * alphas[i];
                    paint.setStrokeWidth(realSx + strokeWidth);
                    offset = (realSx + strokeWidth) / 2;
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawArc(points[i].x - offset, bottom - 2 * offset, points[i].x + offset, bottom, 0, 180, true, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    // The line starts at the thumb's outer radius, so it runs from the thumb's
                    // edge down to the bottom cap.
                    canvas.drawLine(points[i].x, points[i].y + thumbOutRadius, points[i].x, bottom - offset, paint);
                } else {
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStyle(Paint.Style.FILL);
                    offset = strokeWidth / 2;
                    canvas.drawArc(points[i].x - offset, bottom - 2 * offset, points[i].x + offset, bottom, 0, 180, true, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(points[i].x, points[i].y + thumbOutRadius, points[i].x, bottom - offset, paint);
                }
            }
        }
        // 画关键点。
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i++) {
            PointF point = points[i];
            // setColor also replaces the alpha set for the drop lines, so the thumbs are drawn
            // opaque.
            paint.setColor(primaryColor);
            float realSx = strokeWidthBold * alphas[i];
            // The outer ring grows with the point's highlight, while the white centre keeps a
            // fixed radius.
            canvas.drawCircle(point.x, point.y, thumbOutRadius + realSx, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, thumbInRadius, paint);
        }
        // 选择性地画关键点上的文字。
        boolean hasValue = false;
        // The value row above the tracks appears once any value is non-zero or any point is
        // highlighted, and then every value is shown, zeros included.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != 0 || alphas[i] > 0) {
                hasValue = true;
                break;
            }
        }
        if (hasValue) {
            paint.setColor(primaryColor);
            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.length; i++) {
                float startX = points[i].x;
                paint.getTextBounds(String.valueOf(values[i]), 0, String.valueOf(values[i]).length(), textBounds);
                // Subtracting half the text-bounds width centres each number on its point's x,
                // placed 18 px above top.
                canvas.drawText(String.valueOf(values[i]), startX - (textBounds.right - textBounds.left) / 2f, top - 18, paint);
            }
        }
        // Restores the defaults changed by the drop lines and the bold text. Without this, the
        // next frame's background track would be stroked with the last drop line's width.
        paint.setFakeBoldText(false);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < points.length; i++) {
            if (alphas[i] > 0) {
                paint.getTextBounds(String.valueOf(values[i]), 0, String.valueOf(values[i]).length(), textBounds);
                float startX = points[i].x;
                float startY = points[i].y - labelDiffY;

                // These locals shadow the top and bottom fields and describe the bubble's
                // rectangle, which sits labelArrowHeight above the arrow tip.
                float top = startY - labelArrowHeight - labelHeight;
                float bottom = startY - labelArrowHeight;
                float left = startX - labelWidth / 2;
                float right = startX + labelWidth / 2;

                path.reset();
                // The outline starts at the arrow tip, runs along the bubble's bottom edge and
                // around all four corners with quadratic curves, then returns to the tip.
                path.moveTo(startX, startY);
                path.lineTo(startX - labelArrowWidth / 2, bottom);
                path.lineTo(left + labelCornerRadius, bottom);
                path.quadTo(left, bottom, left, bottom - labelCornerRadius);
                path.lineTo(left, top + labelCornerRadius);
                path.quadTo(left, top, left + labelCornerRadius, top);
                path.lineTo(right - labelCornerRadius, top);
                path.quadTo(right, top, right, top + labelCornerRadius);
                path.lineTo(right, bottom - labelCornerRadius);
                path.quadTo(right, bottom, right - labelCornerRadius, bottom);
                path.lineTo(startX + labelArrowWidth / 2, bottom);
                path.lineTo(startX, startY);

                paint.setColor(labelBgColor);
                // The bubble fades with the point's highlight. The white text that follows is
                // opaque again because setColor resets the alpha.
                paint.setAlpha((int) (255 * alphas[i]));
                canvas.drawPath(path, paint);

                paint.setColor(Color.WHITE);
                // The baseline is set half the text height below the bubble's middle, so the
                // digits sit vertically centred.
                canvas.drawText(String.valueOf(values[i]), startX - (textBounds.right - textBounds.left) / 2f, (top + bottom) / 2f + (textBounds.bottom - textBounds.top) / 2f, paint);
            }
        }
    }

    /**
     * Calling this again discards all earlier positions and values, and it leaves values and
     * alphas at zero, so nothing is highlighted. A total of 0 makes the control-point size -2 and
     * throws NegativeArraySizeException. A total of 1 gives an empty array, which onDraw's length
     * check skips.
     */
    public void setFrequencyNum(int total) {
        points = new PointF[total];
        for (int i = 0; i < total; i++) {
            points[i] = new PointF();
        }
        values = new int[total];
        alphas = new float[total];
        controlPoints = new PointF[(total - 1) * 2];
        for (int i = 0; i < controlPoints.length; i++) {
            controlPoints[i] = new PointF();
        }
        rectFs = new RectF[total];
        for (int i = 0; i < rectFs.length; i++) {
            rectFs[i] = new RectF();
        }
    }
}
