/*
 * Keeps one transform, displayMatrix, that maps the drawable onto the view. Drags translate it and
 * pinches scale it about the fingers. Each finger lift or box change clamps it with adjustScale
 * and then adjustTranslation, so the image covers the box again. onSizeChanged sizes the box, and
 * updateFocus places it and does the first fit; updateFocus needs both a laid-out view and an
 * image, so it is called from setImageDrawable and again later. onDraw darkens everything outside
 * the box and outlines it, and getCroppedBitmap reuses the same transform to render the boxed
 * area.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an image under a crop box ({@link #ratio} width over height) that the user moves and
 * zooms; the image always covers the box. {@link #getCroppedBitmap} gives the boxed part. The
 * rotate button (ClickRouter) turns the image a quarter; the box shrinks to stay above that button
 * (DeferredIntAction).
 */
public class MelodyCropImageView extends AppCompatImageView {
    /** Largest share of the view's width the box takes. */
    private static final float FOCUS_WIDTH_SHARE = 0.8f;

    public final Matrix baseMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    /** 0 while no finger is down, 1 while dragging, 2 while zooming. */
    public int touchMode;
    /** Quarter turns done, 1 to 4. */
    public int rotationCount;
    public int bitmapWidth;
    public int bitmapHeight;
    public int focusWidth;
    public int focusHeight;
    /** The box's width over its height. */
    public float ratio = 1f;
    public View rotateButton;
    /** Set when the box size changed and the image must be fitted to it again. */
    public boolean pendingFocus;
    /**
     * The box in view coordinates; it stays empty until updateFocus runs with a sized view and an
     * image.
     */
    private final RectF mFocusRect = new RectF();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public MelodyCropImageView(Context context) {
        this(context, null);
    }

    public MelodyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' midpoint at each gesture step; clamping waits until
                // the finger lifts.
                displayMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable gives 0, which makes updateFocus return without fitting.
        bitmapWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        bitmapHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // A new image starts unrotated and unzoomed and must be fitted to the box again.
        rotationCount = 0;
        displayMatrix.reset();
        pendingFocus = true;
        updateFocus();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is 80% of the width, cut to 80% of the height if the ratio makes it too tall.
        // For example, a 1000x1200 view with ratio 0.5 first gives 800x1600, which is cut to 960
        // high and 480 wide.
        focusWidth = (int) (w * FOCUS_WIDTH_SHARE);
        focusHeight = (int) (focusWidth / ratio);
        if (focusHeight > h * FOCUS_WIDTH_SHARE) {
            focusHeight = (int) (h * FOCUS_WIDTH_SHARE);
            focusWidth = (int) (focusHeight * ratio);
        }
        // After layout, so that the rotate button's place is known.
        post(new com.garberex.appcompat.indicator.DeferredIntAction(this, h, 6));
    }

    /** Centres the box and fits the image to it. */
    public void updateFocus() {
        // Without a laid-out view or an image there is nothing to fit; pendingFocus stays set, so
        // a later call still fits the image.
        if (getWidth() == 0 || bitmapWidth == 0) {
            return;
        }
        // Centres the box; for example, a 1000x1200 view with a 480x960 box gives left 260 and top
        // 120.
        float left = (getWidth() - focusWidth) / 2f;
        float top = (getHeight() - focusHeight) / 2f;
        mFocusRect.set(left, top, left + focusWidth, top + focusHeight);
        if (pendingFocus) {
            pendingFocus = false;
            displayMatrix.reset();
            // Centre-crop fit: the larger of the two scales makes the image cover the box on both
            // axes. For example, a 2000x1000 image in an 800x800 box takes max(0.4, 0.8) = 0.8 and
            // becomes 1600x800.
            float scale = Math.max(focusWidth / (float) bitmapWidth, focusHeight / (float) bitmapHeight);
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate((getWidth() - bitmapWidth * scale) / 2f, (getHeight() - bitmapHeight * scale) / 2f);
        }
        // Clamping runs on every call, so after a box resize the user's zoom and pan are kept
        // wherever they still cover the box.
        adjustScale();
        adjustTranslation();
        setImageMatrix(displayMatrix);
        baseMatrix.set(displayMatrix);
        invalidate();
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth(), getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight());
        displayMatrix.mapRect(bounds);
        return bounds;
    }

    /** Zooms in about the box's centre until the image covers the box. */
    public void adjustScale() {
        RectF bounds = imageBounds();
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // This is the scale needed on the tighter axis. For example, a 400x900 image over an
        // 800x800 box needs 2; any value up to 1 means the image already covers the box, so a
        // user's zoom-in is never undone.
        float scale = Math.max(mFocusRect.width() / bounds.width(), mFocusRect.height() / bounds.height());
        if (scale > 1f) {
            displayMatrix.postScale(scale, scale, mFocusRect.centerX(), mFocusRect.centerY());
        }
    }

    /** Moves the image so that no part of the box is left uncovered. */
    public void adjustTranslation() {
        RectF bounds = imageBounds();
        // Each axis is pulled back by the gap on whichever side shows, checking left or top first.
        // Once adjustScale has made the image at least box-sized, only one side can show a gap.
        // For example, bounds.left 300 with box left 260 gives dx = -40.
        float dx = bounds.left > mFocusRect.left ? mFocusRect.left - bounds.left
                : bounds.right < mFocusRect.right ? mFocusRect.right - bounds.right : 0f;
        float dy = bounds.top > mFocusRect.top ? mFocusRect.top - bounds.top
                : bounds.bottom < mFocusRect.bottom ? mFocusRect.bottom - bounds.bottom : 0f;
        displayMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops dragging so the pinch alone moves the image; dragging does
                // not resume when that finger lifts, only on a new first touch.
                touchMode = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    displayMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                setImageMatrix(displayMatrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                // Clamping happens only on release, so the image may leave the box while a finger
                // is down.
                adjustScale();
                adjustTranslation();
                setImageMatrix(displayMatrix);
                baseMatrix.set(displayMatrix);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The inner rectangle's opposite winding cuts it out under the default nonzero fill, so
        // only the area outside the box is darkened.
        mask.addRect(mFocusRect, Path.Direction.CCW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(mFocusRect, mFramePaint);
    }

    /** The part of the image under the box, drawn at the given size. */
    public Bitmap getCroppedBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && mFocusRect.width() > 0) {
            Matrix matrix = new Matrix(displayMatrix);
            // Moves the box's top-left corner to the output's origin, then stretches the box to
            // the output size; for example, a 480x960 box drawn at 1080x2160 scales by 2.25 on
            // both axes.
            matrix.postTranslate(-mFocusRect.left, -mFocusRect.top);
            matrix.postScale(width / mFocusRect.width(), height / mFocusRect.height());
            new Canvas(result).drawBitmap(((BitmapDrawable) drawable).getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
