/*
 * Draws a radar-chart web in one onDraw pass: xAxisCount spokes, plus five closed polygon rings
 * built on the same angles, so every ring corner sits on a spoke. The stroke width and colour come
 * from setters that also redraw. With fewer than three axes nothing is drawn.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The web behind the hearing radar chart (the chart itself draws no web): one spoke per axis from
 * the centre, the first pointing up, and rings joining the spokes at each fifth of the radius.
 */
public class WebAreaView extends View {
    private static final int RINGS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int xAxisCount;

    public WebAreaView(Context context) {
        this(context, null);
    }

    public WebAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setWebLineWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Number of spokes, one per frequency. */
    public void setXAxisCount(int count) {
        xAxisCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than three spokes can't enclose a ring polygon.
        if (xAxisCount < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring inside the view; a 400 × 300 view with
        // 2 px lines gives min(200, 150) − 2 = 148.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        double slice = 2 * Math.PI / xAxisCount;
        for (int i = 0; i < xAxisCount; i++) {
            // −π/2 points spoke 0 straight up, and because canvas y grows downward the spokes go
            // clockwise; with 6 axes they are 60° apart.
            double angle = -Math.PI / 2 + slice * i;
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
        }
        for (int ring = 1; ring <= RINGS; ring++) {
            // Rings sit at 1/5 to 5/5 of the radius; the fifth ring meets the spoke tips.
            float r = radius * ring / RINGS;
            // The shared Path is reset for each ring so earlier rings aren't drawn again.
            path.reset();
            for (int i = 0; i < xAxisCount; i++) {
                double angle = -Math.PI / 2 + slice * i;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
