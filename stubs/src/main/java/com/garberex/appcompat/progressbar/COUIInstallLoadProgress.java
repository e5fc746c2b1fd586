package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor UI library's install button with progress
 * (com.garberex.appcompat.progressbar.COUIInstallLoadProgress): a {@link COUILoadProgress} with a text
 * in its middle and a least touch size.
 */
public class COUIInstallLoadProgress extends COUILoadProgress {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int touchModeWidth;
    private int touchModeHeight;

    public COUIInstallLoadProgress(Context context) {
        this(context, null);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xDE000000);
        setClickable(true);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        setContentDescription(this.text);
        invalidate();
    }

    /** Least width of the button. */
    public void setTouchModeWidth(int width) {
        touchModeWidth = width;
        requestLayout();
    }

    /** Least height of the button. */
    public void setTouchModeHeight(int height) {
        touchModeHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(touchModeWidth, (int) textPaint.measureText(text.toString()) + getPaddingLeft() + getPaddingRight());
        int height = Math.max(touchModeHeight, (int) (textPaint.getTextSize() * 2.5f));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text.toString(), getWidth() / 2f, baseline, textPaint);
    }
}
