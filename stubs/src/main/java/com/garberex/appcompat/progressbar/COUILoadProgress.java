package com.garberex.appcompat.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's load progress (com.garberex.appcompat.progressbar.COUILoadProgress):
 * a rounded bar filled up to the progress. Callers animate the fill through the library's short-named
 * fields: {@link #i} progress, {@link #j} max, {@link #l} shown fill, {@link #s} the running fill animation
 * (driven by {@link e} and {@link FillAnimationEndListener}), {@link #t} its interpolator.
 */
public class COUILoadProgress extends View {
    /** Interpolator of the fill animation. */
    public static final Interpolator t = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    /** Progress, and its maximum. */
    public int i;
    public int j = 100;
    /** The fill shown, in progress units; it follows {@link #i} through the animation. */
    public float l;
    /** The running fill animation, or null. */
    public ValueAnimator s;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public COUILoadProgress(Context context) {
        this(context, null);
    }

    public COUILoadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUILoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0x1F000000);
        int primary = h4.b.a(context, R.attr.couiColorPrimary);
        fillPaint.setColor(primary != 0 ? primary : 0xFF2F6FE0);
    }

    public int getProgress() {
        return i;
    }

    /** Sets the progress, clamped to 0..max, and shows it at once. */
    public void setProgress(int progress) {
        i = Math.max(0, Math.min(progress, j));
        l = i;
        invalidate();
    }

    public int getMax() {
        return j;
    }

    public void setMax(int max) {
        j = Math.max(1, max);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.right = getWidth() * Math.max(0f, Math.min(1f, l / j));
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
