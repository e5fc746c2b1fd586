/*
 * Clips the image to an oval or to a rectangle rounded by borderRectRadius, installing a new
 * outline provider whenever setType or setBorderRectRadius runs; until one of them runs, nothing
 * is clipped.
 */
package com.garberex.appcompat.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the vendor UI library's rounded image view (com.garberex.appcompat.imageview.COUIRoundImageView):
 * an AppCompatImageView clipped to a circle or a rounded rectangle.
 */
public class COUIRoundImageView extends AppCompatImageView {
    public COUIRoundImageView(Context context) {
        super(context);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Type: a circle. */
    public static final int TYPE_CIRCLE = 0;
    /** Type: a rounded rectangle. */
    public static final int TYPE_ROUND = 1;
    private boolean hasBorder;
    private int borderRectRadius;
    private int type = TYPE_ROUND;

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setBorderRectRadius(int radius) {
        this.borderRectRadius = radius;
        updateOutline();
    }

    public void setType(int type) {
        this.type = type;
        updateOutline();
    }

    private void updateOutline() {
        setClipToOutline(true);
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                if (type == TYPE_CIRCLE) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), borderRectRadius);
                }
            }
        });
        invalidateOutline();
    }
}
