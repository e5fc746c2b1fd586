/*
 * A horizontal seek bar drawn as a rounded track split at the thumb. The left part uses startColor
 * and the right part endColor, each optionally with a fading gradient, and a circular thumb sits
 * on top. onMeasure fixes the thumb's travel range minX..maxX and rebuilds the gradients. onDraw
 * derives thumbX from progress unless a drag is active, and onTouchEvent converts thumbX back into
 * progress on a 0..range scale. The listener is cast to ProgressSeekListener and its owner
 * fragment is driven directly. On touch down it fades the guide animation and stamps
 * lastUpdateTime; on up or cancel it removes pending message 101 and runs the current detect step.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import app.update.MiscUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.airbnb.lottie.LottieAnimationView;

import app.utils.Logger2;

import app.hearing2.HearingEnhancementDetectingFragment2;
import app.hearing2.AnimationEndHider;
import app.hearing2.ProgressSeekListener;

import com.ixlalor.twspods.R;

/**
 * 带渐变轨道的自定义进度条
 */
public class GradientSeekBar extends View {

    // Views, etc.
    public Paint leftPaint;
    public Paint rightPaint;
    public RectF trackRect;

    // Real-time values
    public float thumbX;
    public float touchOffset;
    public boolean dragging;
    public float max = 100.0f;
    public float progress = 50.0f;
    /**
     * range is computed once from the initial max of 100, and the minimum is fixed at 0.
     */
    public float range = max - 0.0f;

    // Styled values
    public int trackHeight;
    public int thumbRadius;
    public int cornerRadius;
    public int startColor;
    public int endColor;
    public int thumbColor;
    public boolean tapToSeek;
    public boolean gradientEnabled;

    public OnProgressChangedListener progressListener;
    /**
     * All three stay 0 until the first measure pass sets them.
     */
    public float minX, maxX, trackWidth;

    public GradientSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Pull styleable attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientSeekBar, 0, 0);
        // Attributes are read by index into R.styleable.GradientSeekBar, so each index depends on
        // that styleable's declaration order. Defaults are in pixels: a 48 track, a 36 thumb
        // radius and corners of half the track height.
        trackHeight = ta.getDimensionPixelSize(4, 48);
        thumbRadius = ta.getDimensionPixelSize(6, 36);
        cornerRadius = ta.getDimensionPixelSize(1, trackHeight / 2);
        startColor = ta.getColor(2, 0xFF2D40E9);
        endColor = ta.getColor(0, 0xFFE6E6E6);
        thumbColor = ta.getColor(5, 0xFF2D40E9);
        tapToSeek = ta.getBoolean(7, false);
        gradientEnabled = ta.getBoolean(3, false);
        ta.recycle();

        // Prepare paint tools
        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setStrokeCap(Paint.Cap.ROUND);
        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setStrokeCap(Paint.Cap.ROUND);

        // Prepare track rect
        trackRect = new RectF();
    }

    /**
     * A touch counts only when the view is enabled and it falls inside the padded horizontal
     * bounds and the trackHeight band centred vertically.
     */
    public final boolean isTouchInside(MotionEvent event) {
        float left = getPaddingLeft();
        float right = getMeasuredWidth() - getPaddingRight();
        float top = (getMeasuredHeight() - trackHeight) / 2.0f;
        float bottom = (getMeasuredHeight() + trackHeight) / 2.0f;
        return isEnabled() && event.getX() >= left && event.getX() <= right
                && event.getY() >= top && event.getY() <= bottom;
    }

    public float getMin() {
        return 0.0f;
    }

    public float getMax() {
        return max;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return progressListener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Rescales an integer position onto this bar's scale. Example: 3 of 10 with range 100 gives
     * progress 30. setProgress then reports it with fromUser false.
     */
    public void updateProgress(int mProgress, int mMax) {
        progress = (mProgress * range) / mMax;
        thumbX = MiscUtils.scaleOffsetValue(progress, 0f, trackWidth / range, minX);
        setProgress(progress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Track left | right sides
        float left = getPaddingLeft();
        float right = getMeasuredWidth() - getPaddingRight();
        float top = (getMeasuredHeight() - trackHeight) / 2.0f;
        // While dragging, thumbX follows the finger directly. Otherwise it is recomputed from
        // progress, so a progress set from code also moves the thumb.
        if (!dragging) {
            thumbX = MiscUtils.scaleOffsetValue(progress, 0f, trackWidth / range, minX);
        }

        // Shade drawn in left-side
        leftPaint.setColor(startColor);
        // leftGradient stays null unless gradientEnabled is true, in which case the flat colour is
        // drawn. When a shader is set, it supplies the colour instead of startColor.
        leftPaint.setShader(leftGradient);
        // The left piece runs from the padded left edge to the thumb centre and the right piece
        // from there to the padded right edge. The thumb covers the seam between them.
        trackRect.set(left, top, thumbX, top + trackHeight);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, leftPaint);
        // The shader is cleared because leftPaint is reused for the thumb circles below.
        leftPaint.setShader (null);

        // Shade drawn in right-side
        rightPaint.setColor(endColor);
        rightPaint.setShader (rightGradient);
        trackRect.set(thumbX, top, right, top + trackHeight);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, rightPaint);
        rightPaint.setShader(null);

        // Circular thumb drawn
        float centerY = getMeasuredHeight() / 2.0f;
        // A white circle is drawn first, then a coloured one 5 px smaller, which leaves a 5 px
        // white ring.
        leftPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbX, centerY, thumbRadius, leftPaint);
        leftPaint.setColor(thumbColor);
        canvas.drawCircle(thumbX, centerY, thumbRadius - 5, leftPaint);
    }

    public LinearGradient leftGradient;
    public LinearGradient rightGradient;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch ((event.getActionMasked() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN: {
                // Stop the parent from intercepting touch events
                performClick();
                getParent().requestDisallowInterceptTouchEvent(true);

                // A drag starts only if the squared distance from the touch to the thumb centre
                // (derived from progress) is at most (2r)², so the hit area is twice the drawn
                // radius. Example: r = 36 and a touch 60 px away gives 3600 ≤ 5184, so a drag
                // starts.
                dragging = isEnabled() && (event.getX() - (minX + (progress - .0f) * (trackWidth / range))) * (event.getX() - (minX + (progress - .0f) * (trackWidth / range))) + (event.getY() - (getMeasuredHeight() / 2.0f)) * (event.getY() - (getMeasuredHeight() / 2.0f)) <= (thumbRadius * 2.0f) * (thumbRadius * 2.0f);
                if (dragging) {
                    invalidate();
                } else if (tapToSeek && isTouchInside(event)) {
                    dragging = true;
                    thumbX = event.getX();
                    if (thumbX < minX) {
                        thumbX = minX;
                    }
                    if (thumbX > maxX) {
                        thumbX = maxX;
                    }
                    progress = .0f + ((thumbX - minX) * range) / trackWidth;
                    invalidate();
                }

                // Start notifications if appropriate
                if ((dragging || (tapToSeek && isTouchInside(event)))
                        && progressListener != null) {
                    // Any listener that is not a ProgressSeekListener throws ClassCastException
                    // here.
                    ProgressSeekListener seekListener = (ProgressSeekListener) progressListener;
                    LottieAnimationView guideView = seekListener.owner.guideView;
                    if (guideView != null && guideView.isAnimating()) {
                        Logger2.log("HearingEnhancementDetectingFragmentV2", "onStartTrackingTouch, mGuideView fade out");
                        seekListener.owner.guideView.cancelAnimation();
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500L);
                        animation.setAnimationListener(new AnimationEndHider(seekListener));
                        seekListener.owner.guideView.startAnimation(animation);
                    }
                    seekListener.owner.lastUpdateTime = System.currentTimeMillis();
                }

                // Keeps the gap between the finger and the thumb centre, so later moves shift the
                // thumb by the finger's travel instead of snapping it under the finger.
                touchOffset = thumbX - event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // The same clamping and conversion as tap-to-seek, applied with the offset
                    // saved on down.
                    thumbX = touchOffset + event.getX();
                    if (thumbX < minX) {
                        thumbX = minX;
                    }
                    if (thumbX > maxX) {
                        thumbX = maxX;
                    }
                    progress = .0f + ((thumbX - minX) * range) / trackWidth;
                    invalidate();
                    if (progressListener != null) {
                        ((ProgressSeekListener) progressListener)
                                .onProgressChanged(this, getProgress(), true);
                    }
                }
                // Move events return here, skipping the final return, and are consumed while
                // dragging or when tapToSeek is set.
                return dragging || tapToSeek || super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated like up. The listener is notified even if no drag took place.
            case MotionEvent.ACTION_UP: {
                // Let the parent intercept touch events again
                getParent().requestDisallowInterceptTouchEvent(false);

                if (progressListener != null) {
                    ((ProgressSeekListener) progressListener)
                            .onProgressChanged(this, getProgress(), true);
                    ProgressSeekListener seekListener = (ProgressSeekListener) progressListener;
                    // Order matters: the final progress is reported first, pending message 101 is
                    // removed, and then the step for the fragment's current detectIndex runs.
                    seekListener.owner.handler.removeMessages(101);
                    HearingEnhancementDetectingFragment2 fragment = seekListener.owner;
                    HearingEnhancementDetectingFragment2.runDetectStep(fragment, fragment.detectIndex);
                }
                dragging = false;
                break;
            }
        }
        // Returning true on down when dragging or tapToSeek keeps the rest of the gesture coming
        // to this view.
        return dragging || tapToSeek || super.onTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuild the shaders for the new width
        if (gradientEnabled) {
            // Each gradient fades from the transparent RGB of its colour to the opaque colour,
            // along a diagonal of half the view width. MIRROR tiling repeats it beyond that span.
            leftGradient = new LinearGradient(0, 0, getMeasuredWidth() / 2.0f, getMeasuredWidth() / 2.0f,
                    new int[] { startColor & 0xFFFFFF,
                            startColor }, null, Shader.TileMode.MIRROR);
            rightGradient = new LinearGradient(0, 0, getMeasuredWidth() / 2.0f, getMeasuredWidth() / 2.0f,
                    new int[] { endColor & 0xFFFFFF,
                            endColor }, null, Shader.TileMode.MIRROR);
        }

        // assigns size dimensions for thumb movement range (from start to end)
        minX = getPaddingLeft() + thumbRadius;
        maxX = getMeasuredWidth() - getPaddingRight() - thumbRadius;
        trackWidth = maxX - minX;
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        // Store a reference to the listener
        progressListener = listener;
    }

    /**
     * The value is not clamped. postInvalidate lets this be called off the UI thread, and the
     * listener receives fromUser false.
     */
    public void setProgress(float progress) {
        // Change internal progress & report to listener
        this.progress = progress;
        if (progressListener != null) {
            ((ProgressSeekListener) progressListener)
                    .onProgressChanged(this, getProgress(), false);
        }
        postInvalidate();
    }
    /**
     * It declares no methods; callbacks reach the listener only through the ProgressSeekListener
     * cast.
     */
    public interface OnProgressChangedListener {
    }
}
