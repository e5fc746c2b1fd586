/*
 * Fills a path built from the drawable's bounds and corner radius with one solid color. Each draw
 * passes the shared path held by the PathHolder.b() instance to Logger2.addRoundRectPath, then
 * paints it.
 */
package com.garberex.appcompat.preference;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import graphics.PathHolder;

import graphics.BaseDrawable;

import util.Logger2;

import java.util.Objects;

public class RoundedPathDrawable extends BaseDrawable {
    public float radius;
    public int color;
    public Paint paint;
    public Path path;

    public RoundedPathDrawable(float radius, int color) {
        this.radius = radius;
        this.color = color;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the path edges.
        this.paint = new Paint(1);
        this.path = new Path();
        this.paint.setColor(this.color);
    }

    @Override
    public void draw(Canvas canvas) {
        // After the first draw this field refers to the helper's shared path, so this reset clears
        // that shared path.
        this.path.reset();
        PathHolder instance = PathHolder.b();
        Rect bounds = this.getBounds();
        float cornerRadius = this.radius;
        Objects.requireNonNull(instance);
        RectF rect = new RectF(bounds);
        // The shared path of the helper instance is filled and drawn.
        Path sharedPath = (Path) instance.a;
        Logger2.addRoundRectPath(sharedPath, rect, cornerRadius);
        this.path = sharedPath;
        canvas.drawPath(sharedPath, this.paint);
    }
}
