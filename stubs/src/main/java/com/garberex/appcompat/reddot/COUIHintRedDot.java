package com.garberex.appcompat.reddot;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/**
 * Stand-in for the vendor UI library's red hint dot (com.garberex.appcompat.reddot.COUIHintRedDot): a red dot,
 * with a number in it in the number mode; mode 0 hides it.
 */
public class COUIHintRedDot extends View {
    public COUIHintRedDot(Context context) {
        super(context);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Mode: a plain dot, without a number. */
    public static final int POINT_ONLY = 1;
    /** Mode: a dot with a number. */
    public static final int POINT_WITH_NUM = 2;
    private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private int pointMode;
    private int pointNumber;

    public void setPointMode(int mode) {
        this.pointMode = mode;
        setVisibility(mode == 0 ? GONE : VISIBLE);
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int number) {
        this.pointNumber = number;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) ((pointMode == POINT_WITH_NUM ? 18 : 6) * density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        paint.setColor(0xFFE53935);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        if (pointMode == POINT_WITH_NUM && pointNumber > 0) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(r * 1.2f);
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            canvas.drawText(pointNumber > 99 ? "99+" : String.valueOf(pointNumber), getWidth() / 2f, getHeight() / 2f + r * 0.4f, paint);
        }
    }
}
