/*
 * Draws its children turned by 0, 90, 180 or 270 degrees. For quarter turns it reports a measured
 * size with width and height swapped. setRotationDegrees reduces any angle to a step index, which
 * dispatchDraw and onMeasure both read, so the step should be set before layout and drawing.
 */
package com.brilanex.onepluspods.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * ViewGroup which rotates its rendering and measured size by 90 degree multiples.
 */
class RotationLayout extends FrameLayout {
    private static final int STEP_0   = 0;
    private static final int STEP_1   = 1;
    private static final int STEP_2   = 2;
    private static final int STEP_3   = 3;
    private static final int DEGREES_90 = 90;
    private static final int DEGREES_180 = 180;
    private static final int DEGREES_270 = 270;
    private static final int DEGREES_360 = 360;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int rotationStep;

    public void setRotationDegrees(int rotation) {
        // Turns the angle into a quarter-turn index. 450 gives (810 % 360) / 90 = 1, -90 gives 270
        // / 90 = 3, and 45 gives 0, because integer division drops partial turns.
        this.rotationStep = (((rotation + DEGREES_360) % DEGREES_360) / DEGREES_90) ;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (rotationStep == STEP_0) {
            /* do nothing */
        } else if (rotationStep == STEP_1) {
            canvas.translate(getWidth(), 0.0f);
            canvas.rotate(DEGREES_90, getWidth() / 2.0f, 0f);
            canvas.translate(getHeight()/2, getWidth()/2);
        } else if (rotationStep == STEP_2) {
            canvas.rotate(DEGREES_180, getWidth() / 2, getHeight() / 2);
        } else {
            canvas.translate(0.0f, getHeight());
            canvas.rotate(DEGREES_270, getWidth() / 2, 0);
            canvas.translate(getHeight()/2, -getWidth()/2);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are first measured with the original specs. For 90 and 270 degrees the result
        // is then swapped, so the parent allots space for the turned content.
        if (rotationStep != 1 && rotationStep != 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }
}
