/*
 * Draws a row of twelve rounded segments showing hearing detection progress, the first mProgress
 * in a fixed ARGB colour and the rest in a background colour resource. init reads segment size,
 * corner radius and spacing from dimension resources; onMeasure derives the gap between the two
 * halves of six from the measured width, and onDraw lays the segments out left to right.
 * setProgress stores the count and asks for a redraw.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixlalor.twspods.R;

public class CustomHearingDetectionProgressBar extends View {
    private final static String TAG = "CustomHearingDetectionProgressBar";
    /**
     * Changing this also changes the gap count in onMeasure, while the midpoint index in onDraw
     * stays fixed at 5.
     */
    private static final int SEGMENT_COUNT = 12;

    private int mProgress;
    private Paint mActivePaint;
    private float mCornerRadius;
    private float mItemWidth;
    private float mItemHeight;
    private float mSpaceWidth;
    /**
     * Width of the middle gap, set in onMeasure so the row spans the full view width.
     */
    private float mExtraSpace;

    private float mViewWidth;
    private Paint mInactivePaint;

    public CustomHearingDetectionProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomHearingDetectionProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomHearingDetectionProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mActivePaint = new Paint();
        mActivePaint.setAntiAlias(true);
        mActivePaint.setColor(0xffea3447);
        mActivePaint.setStyle(Paint.Style.FILL);

        mInactivePaint = new Paint();
        mInactivePaint.setAntiAlias(true);
        mInactivePaint.setColor(getContext().getColor(R.color.hearing_e_detecting_progress_background));
        mInactivePaint.setStyle(Paint.Style.FILL);

        mCornerRadius = getContext().getResources().getDimension(R.dimen.hearing_detection_progress_corner);
        mItemWidth = getContext().getResources().getDimension(R.dimen.hearing_detection_progress_item_width);
        mItemHeight = getContext().getResources().getDimension(R.dimen.hearing_detection_progress_item_height);
        mSpaceWidth = getContext().getResources().getDimension(R.dimen.hearing_detection_progress_space_width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float drawStart = 0;
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            // Progress of 0 or less leaves every segment inactive; 12 or more fills all of them.
            if (i < mProgress) {
                canvas.drawRoundRect(drawStart, 0, drawStart + mItemWidth, mItemHeight, mCornerRadius, mCornerRadius, mActivePaint);
            } else {
                canvas.drawRoundRect(drawStart, 0, drawStart + mItemWidth, mItemHeight, mCornerRadius, mCornerRadius, mInactivePaint);
            }
            // After the segment at index 5, the middle gap separates two halves of six.
            if (i == 5) {
                // half of view
                drawStart = drawStart + mItemWidth + mExtraSpace;
            } else {
                drawStart = drawStart + mItemWidth + mSpaceWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Width minus twelve segments and ten normal gaps (five per half) leaves the middle gap.
        // Example: width 300, item 20, space 4 gives 300 - 240 - 40 = 20, so segment 5 ends at
        // 140, segment 6 starts at 160 and the last ends at 300. A narrower width makes the gap
        // negative and the halves overlap.
        mExtraSpace = mViewWidth - mItemWidth * SEGMENT_COUNT - mSpaceWidth * (SEGMENT_COUNT - 2);
        // The measured size comes from super, not from the segment dimensions, and segments are
        // drawn from y 0 to mItemHeight whatever height the view gets.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int progress){
        // Values are not clamped; invalidate schedules onDraw with the new count.
        mProgress = progress;
        invalidate();
    }
}
