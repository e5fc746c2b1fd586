/*
 * Draws a horizontally centred row of pointNum rounded bars, filling the first progress bars with
 * the theme's primary colour and the rest with a background colour. Bar sizes and the corner
 * radius are read from dimension resources when the view is constructed. onMeasure records the
 * available width, and onDraw uses it to centre the row. Both setters store their value and
 * invalidate the view so it redraws.
 */
package com.oplus.melody.ui.component.control.guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.twspods.R;

import app.melody.equalizer.EqualizerUtils;

public class WelleVelIndicator extends View {
    public Paint activePaint;
    public Paint inactivePaint;
    public int viewWidth;
    public int pointNum = 0;
    public int progress;
    public float cornerRadius;
    public float itemWidth;
    public float itemHeight;
    public float spaceWidth;

    public WelleVelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opting out of force dark keeps the two resolved paint colours exactly as they are.
        setForceDarkAllowed(false);
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setColor(EqualizerUtils.getAttrColor(getContext(), R.attr.couiColorPrimary));
        activePaint.setStyle(Paint.Style.FILL);
        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(true);
        inactivePaint.setColor(getContext().getColor(R.color.melody_ui_hearing_enhancement_detecting_progress_bg));
        inactivePaint.setStyle(Paint.Style.FILL);
        cornerRadius = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_corner);
        itemWidth = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_item_width);
        itemHeight = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_item_height);
        spaceWidth = getContext().getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_progress_space_width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This centres the row. For example, with viewWidth 300, itemWidth 20, pointNum 5 and
        // spaceWidth 10, left is (300 - 100 - 40) / 2 = 80. The row then ends at 220, which leaves
        // 80 on each side. With pointNum 0 the loop draws nothing.
        float left = (float) (viewWidth - (itemWidth * pointNum) - ((pointNum - 1) * spaceWidth)) / 2;
        for (int i = 0; i < pointNum; i++) {
            // Bars with an index below progress are filled. A progress of pointNum or more fills
            // every bar, and 0 or less fills none.
            if (i < progress) {
                // Each bar spans y from 0 to itemHeight, whatever the view's height is.
                canvas.drawRoundRect(left, 0, left + itemWidth, itemHeight, cornerRadius, cornerRadius, activePaint);
            } else {
                canvas.drawRoundRect(left, 0, left + itemWidth, itemHeight, cornerRadius, cornerRadius, inactivePaint);
            }
            left += itemWidth + spaceWidth;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This stores the spec size, not the final measured width, for onDraw to centre against.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
