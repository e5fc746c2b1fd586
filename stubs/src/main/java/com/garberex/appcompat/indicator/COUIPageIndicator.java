package com.garberex.appcompat.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's page indicator (com.garberex.appcompat.indicator.COUIPageIndicator):
 * a row of dots with a highlight segment ({@link #W}) that slides to the current page. The tree keeps
 * the library's own animation helpers (ScrollStartedRunnable, ScrollIdleRunnable, e,
 * SegmentUpdateListener, DotAnimatorListener, DotClickListener beside this file), which read and
 * write the fields below under the library's short names.
 */
public class COUIPageIndicator extends View {
    /** Share of a dot's width by which the segment may stretch; kept for the helpers. */
    public static final float l0 = 0.4f;

    /** Dot diameter in pixels. */
    public float h;
    /** Position the last animation started from, and the current position. */
    public int q;
    public int r;
    /** Start and end positions of the segment. */
    public int t;
    public int u;
    /** Segment edges when the animation started, and its target edges. */
    public float w;
    public float x;
    public float y;
    public float z;
    /** Centre of the moving end of the segment, and of the other end. */
    public float B;
    public float C;
    /** Whether the segment moves right. */
    public boolean H;
    /** Whether the segment is at rest on a dot. */
    public boolean I = true;
    /** Set to stop a running animation's updates. */
    public boolean J;
    /** Whether the running animation is a click-driven jump, which moves both edges. */
    public boolean L;
    /** Whether the position was current when scrolling started. */
    public boolean j0;
    /** The sticky joint between the segment's ends. */
    public Path V = new Path();
    public Path k0;
    /** The highlight segment, the rectangle it rests on, and the rectangle of the other end. */
    public final RectF W = new RectF();
    public final RectF a0 = new RectF();
    public final RectF b0 = new RectF();
    /** The segment animation, driven by {@link SegmentUpdateListener} and {@link DotAnimatorListener}. */
    public ValueAnimator c0;
    /** Told of clicks on a dot, through {@link DotClickListener}. */
    public b f0;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;
    private int dotsCount;
    private boolean animating;
    private int scrollState;

    /** Listener for clicks on the dots. */
    public interface b {
    }

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        h = 6 * density;
        spacing = 8 * density;
        dotPaint.setColor(0x33000000);
        int primary = h4.b.a(context, R.attr.couiColorPrimary);
        selectedPaint.setColor(primary != 0 ? primary : 0xFF2F6FE0);
        c0 = ValueAnimator.ofFloat(0f, 1f);
        c0.setDuration(300);
        c0.addUpdateListener(new SegmentUpdateListener(this));
        c0.addListener(new DotAnimatorListener(this));
    }

    public void setDotsCount(int count) {
        dotsCount = Math.max(0, count);
        if (r >= dotsCount) {
            r = Math.max(0, dotsCount - 1);
        }
        requestLayout();
        setCurrentPosition(r);
    }

    /** Puts the segment on the position's dot at once. */
    public void setCurrentPosition(int position) {
        p();
        q = r = t = u = position;
        q(position);
        W.set(y, 0, z, h);
        a0.set(W);
        I = true;
        invalidate();
    }

    private float dotLeft(int position) {
        return getPaddingLeft() + position * (h + spacing);
    }

    /** Sets the target edges {@link #y} and {@link #z} to the dot of the position. */
    public void q(int position) {
        y = dotLeft(position);
        z = y + h;
    }

    /** Stops a running segment animation where it is. */
    public void p() {
        if (c0 != null && c0.isRunning()) {
            J = true;
            c0.cancel();
        }
    }

    /** Marks whether the segment animation runs. */
    public void d(boolean running) {
        animating = running;
    }

    /** Moves the segment toward the position, at the offset of a page scroll. */
    public void g(int position, float offset, boolean currentPositionOnScrollStarted) {
        if (dotsCount == 0 || animating) {
            return;
        }
        j0 = currentPositionOnScrollStarted;
        float from = dotLeft(position);
        float to = dotLeft(Math.min(position + 1, dotsCount - 1));
        float left = from + (to - from) * offset;
        W.set(left, 0, left + h, h);
        B = left + h * 0.5f;
        C = B;
        invalidate();
    }

    /** Settles the segment on the position once scrolling is idle. */
    public void b(int position, float offset, boolean currentPositionOnScrollIdle) {
        r = position;
        j0 = currentPositionOnScrollIdle;
        q(position);
        W.set(y, 0, z, h);
        b0.set(W);
        V.reset();
        invalidate();
    }

    /** Moves the segment to the position: at once, or with the animation. */
    public void r(int position, boolean fromUser, boolean animate) {
        if (!animate || c0 == null) {
            setCurrentPosition(position);
            return;
        }
        H = position > q;
        q = r;
        r = position;
        q(position);
        I = false;
        d(true);
        c0.start();
    }

    /** The joint between two dot centres on the segment's row, with the given radius. */
    public Path a(int position, float centre1, float centre2, float radius, boolean clockwise) {
        Path path = new Path();
        float top = h * 0.5f - radius;
        path.addRoundRect(Math.min(centre1, centre2) - radius, top, Math.max(centre1, centre2) + radius, top + 2 * radius,
                radius, radius, Path.Direction.CW);
        return path;
    }

    public void onPageScrolled(int position, float positionOffset) {
        g(position, positionOffset, position == r);
    }

    public void onPageSelected(int position) {
        if (scrollState == 0) {
            r(position, false, true);
        } else {
            r = position;
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == 0) {
            b(r, 0f, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + dotsCount * h + Math.max(0, dotsCount - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + h);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, (getHeight() - h) / 2f);
        float radius = h / 2f;
        for (int i = 0; i < dotsCount; i++) {
            float left = dotLeft(i);
            canvas.drawCircle(left + radius, radius, radius, dotPaint);
        }
        if (dotsCount > 0) {
            canvas.drawRoundRect(W, radius, radius, selectedPaint);
            if (!V.isEmpty()) {
                canvas.drawPath(V, selectedPaint);
            }
        }
        canvas.restore();
    }
}
