/*
 * Implements a vertical, stepped slider for one custom equalizer band: the thumb snaps to
 * sectionCount + 1 stops measured along y, and each stop change is written into the owning
 * CustomEqDialog's FrequencyView and its listener as maxValue minus the index. Touch events go
 * through getTouchPosition, then drag handling in updateDragPosition and moveThumbTo, which drive
 * positionAnimator; its update listener moves thumbPosition and derives thumbIndex through
 * applyThumbIndex. onDraw paints nothing itself and instead publishes the thumb point, shadow
 * alpha and gradient bounds to the FrequencyView. A nested ExploreByTouchHelper exposes the bar as
 * one virtual view with scroll actions, and positions are mirrored when the layout direction is
 * RTL.
 */
package app.melody.equalizer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;

import app.update.MiscUtils;
import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.equalizer.FrequencyView;

import androidx.core.view.ViewCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SectionSeekBar extends View {
    /**
     * Animates the offset from animStartPosition while snapping; created lazily in animateThumb
     * and then reused, so its listeners are attached only once.
     */
    public ValueAnimator positionAnimator;
    /**
     * thumbPosition as of the last onDraw; animateToThumb starts its jump from here.
     */
    public float currentPosition;
    /**
     * End position of the current position animation; moveThumbTo and animateThumb compare against
     * it so a call aiming at the same end does not disturb a running animation.
     */
    public float targetPosition;
    /**
     * Track position from getTouchPosition, so measured along y, at ACTION_DOWN; a drag starts
     * once movement from it exceeds touchSlop.
     */
    public float touchDownX;
    /**
     * Track position of the latest consumed move; used to detect direction changes and as the
     * release position on cancel or on a deferred release.
     */
    public float lastTouchX;
    public int touchSlop;
    /**
     * Cap on the measured width in pixels; onMeasure ignores it when it is 0 or negative.
     */
    public int maxWidth;
    public boolean dragging = false;
    /**
     * Index the current drag is measured from, -1 until the first drag; updateDragPosition
     * compares it plus the step count with thumbIndex to detect a crossed stop.
     */
    public int lastThumbIndex;
    /**
     * Pixel position of lastThumbIndex, the origin for drag distances.
     */
    public float dragBaseX;
    /**
     * +1 or -1 for the stored drag direction; a move in the opposite direction rebases the drag.
     */
    public int dragDirection;
    /**
     * During a snap, the snapped distance steps * sectionWidth; during a free drag, the raw finger
     * distance from dragBaseX. It supplies 60% of the drawn offset.
     */
    public float sectionOffset;
    /**
     * Latest value of positionAnimator; supplies 40% of the drawn offset and seeds the next
     * animation so it continues without a jump.
     */
    public float animatedOffset;
    public float animStartPosition;
    /**
     * Set by moveThumbTo so that onTrackingStop, which clears dragging, runs once the snap
     * animation ends, is cancelled or turns out to be unnecessary.
     */
    public boolean trackingPending = false;
    /**
     * Set when the finger lifts while positionAnimator is still running; onAnimationEnd then
     * replays the release toward lastTouchX.
     */
    public boolean pendingRelease = false;
    /**
     * Number of sections; valid indices run from 0 to sectionCount inclusive, so the default 3
     * gives four stops. Every position formula divides by it, and setNumber keeps it at least 1.
     */
    public int sectionCount = 3;
    public int thumbOuterRadius;
    public int thumbShadowColor;
    public int thumbShadowRadius;
    /**
     * Current stop; changed through applyThumbIndex so the dialog and haptics are notified.
     */
    public int thumbIndex;
    /**
     * Thumb position in pixels along the track; -1 marks it as not yet computed, and onDraw then
     * derives it from thumbIndex.
     */
    public float thumbPosition;
    public AnimatorSet jumpAnimatorSet;
    public AnimatorSet sizeAnimatorSet;
    public ValueAnimator shadowAnimator;
    public SectionSeekBarAccessHelper accessibilityHelper;
    public String progressContentDescription;
    public OnSectionSeekBarChangeListener sectionListener;
    /**
     * Slot of this band in the FrequencyView values, points and alphas arrays.
     */
    public int identity;

    public interface OnSectionSeekBarChangeListener {
    }

    /**
     * Accepts the full width but only the vertical band between top and bottom padding.
     */
    public static boolean isPointInView(MotionEvent motionEvent, View view) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        return x >= 0.0f && x <= ((float) view.getWidth()) && y >= ((float) view.getPaddingTop()) && y <= ((float) (view.getHeight() - view.getPaddingBottom()));
    }

    public SectionSeekBar(Context context) {
        super(context, null, R.attr.couiSectionSeekBarStyle);
        // -1 makes the first onDraw compute the position from thumbIndex once the view has a size.
        this.thumbPosition = -1.0f;
        this.lastThumbIndex = -1;
        this.sizeAnimatorSet = new AnimatorSet();
        setForceDarkAllowed(false);
        this.thumbOuterRadius = getResources().getDimensionPixelOffset(R.dimen.melody_ui_custom_eq_thumb_out_radius);
        this.maxWidth = getResources().getDimensionPixelOffset(R.dimen.coui_seekbar_view_max_width);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        SectionSeekBarAccessHelper sectionSeekBarAccessHelper = new SectionSeekBarAccessHelper(this);
        this.accessibilityHelper = sectionSeekBarAccessHelper;
        ViewCompat.setAccessibilityDelegate(this, sectionSeekBarAccessHelper);
        ViewCompat.setImportantForAccessibility(this, 1);
        this.accessibilityHelper.invalidateRoot();
        PathInterpolator interpolator = (PathInterpolator) androidx.core.view.animation.PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f);
        this.sizeAnimatorSet.setInterpolator(interpolator);
        // Press animation of 202 ms from 0 to thumbOuterRadius, reported through
        // AnimatedValueListener; onTouchEvent restarts the set whenever a drag begins and
        // handleTouchUp cancels it.
        ValueAnimator animator = ValueAnimator.ofInt(0, this.thumbOuterRadius);
        animator.setDuration(202L);
        animator.addUpdateListener(new AnimatedValueListener(this));
        this.sizeAnimatorSet.play(animator);
    }

    /**
     * Jumps without animation; moveToIndex ignores out-of-range indices and the listener fires
     * only if the index changes.
     */
    public void setThumbIndex(int index) {
        moveToIndex(index, false);
    }

    public int getThumbIndex() {
        return this.thumbIndex;
    }

    /** The pressed thumb's shadow; the press and release animators drive it (property "thumbShadowRadius"). */
    public void setThumbShadowRadius(int radius) {
        this.thumbShadowRadius = radius;
        invalidate();
    }

    public void setThumbShadowColor(int color) {
        if (this.thumbShadowColor != color) {
            this.thumbShadowColor = color;
            invalidate();
        }
    }

    public void setNumber(int number) {
        if (number < 1) {
            number = 1;
        }
        this.sectionCount = number;
        // An index past the new last stop is pulled back to it, which notifies the listener with
        // the new value.
        if (this.thumbIndex > number) {
            applyThumbIndex(number);
        }
        // Before layout the width is 0, so the position is left for onDraw to compute.
        if (getWidth() != 0) {
            computeThumbPosition();
            invalidate();
        }
    }

    public void setMarkEnable(boolean enable) {
        invalidate();
    }

    public void setProgressContentDescription(String description) {
        this.progressContentDescription = description;
    }

    public void setOnSectionSeekBarChangeListener(OnSectionSeekBarChangeListener onSectionSeekBarChangeListener) {
        this.sectionListener = onSectionSeekBarChangeListener;
    }

    /**
     * Uses integer division, so the result is truncated: index 1 on a 301 px track with 3 sections
     * gives 100, where indexToPosition gives 100.33. In RTL the position is mirrored, so 100
     * becomes 201.
     */
    public final void computeThumbPosition() {
        int seekBarWidth = getSeekBarWidth();
        this.thumbPosition = (this.thumbIndex * seekBarWidth) / this.sectionCount;
        if (isRtl()) {
            this.thumbPosition = seekBarWidth - this.thumbPosition;
        }
    }

    public final void applyThumbIndex(int index) {
        // Does nothing when the index is unchanged, so the dialog update and haptic feedback
        // happen once per stop crossed.
        if (this.thumbIndex != index) {
            this.thumbIndex = index;
            OnSectionSeekBarChangeListener onSectionSeekBarChangeListener = this.sectionListener;
            if (onSectionSeekBarChangeListener != null) {
                // The listener is always used as a CustomEqDialog. The stored value is inverted,
                // e.g. maxValue 12 and index 3 give 9, so index 0 carries the highest value.
                CustomEqDialog customEqDialog = (CustomEqDialog) onSectionSeekBarChangeListener;
                int value = customEqDialog.maxValue - index;
                FrequencyView frequencyView = customEqDialog.frequencyView;
                int identity = getIdentity();
                frequencyView.values[identity] = value;
                CustomEqDialog.CustomEqListener customEqListener = customEqDialog.listener;
                if (customEqListener != null) {
                    customEqListener.onSliderChanged(getIdentity(), value);
                }
            }
            // Tries one haptic constant and falls back to a second one if the first is not
            // performed.
            if (!performHapticFeedback(308)) {
                performHapticFeedback(302);
            }
        }
    }

    /**
     * Rounds to the nearest stop and clamps to 0..sectionCount: on a 300 px track with 3 sections,
     * position 160 gives round(1.6) = 2 and 400 gives 3. RTL mirrors the position first.
     */
    public final int positionToIndex(float position) {
        int seekBarWidth = getSeekBarWidth();
        if (isRtl()) {
            position = seekBarWidth - position;
        }
        return Math.max(0, Math.min(Math.round((position * this.sectionCount) / ((float) seekBarWidth)), this.sectionCount));
    }

    private int getSeekBarWidth() {
        // Track length along y: height minus getTop(), the bottom padding and the thumb diameter,
        // e.g. 400 - 0 - 20 - 60 = 320 for a radius of 30.
        return (getHeight() - getTop()) - getEnd() - (this.thumbOuterRadius << 1);
    }

    private int getEnd() {
        // The track's start and end are the top and bottom paddings because the bar runs
        // vertically.
        return getPaddingBottom();
    }

    private int getStart() {
        return getPaddingTop();
    }

    private float getSectionWidth() {
        // Float pixels per section, e.g. 320 / 3 = 106.67.
        return ((float) getSeekBarWidth()) / this.sectionCount;
    }

    /**
     * Float mapping from index to pixels, clamped to the track and mirrored in RTL; the base for
     * drag and snap distances.
     */
    public final float indexToPosition(int index) {
        int seekBarWidth = getSeekBarWidth();
        float max = Math.max(0.0f, Math.min((float) (index * seekBarWidth) / this.sectionCount, seekBarWidth));
        return isRtl() ? seekBarWidth - max : max;
    }

    public int getIdentity() {
        return this.identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL.
        return getLayoutDirection() == 1;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Resets to the not-computed marker so the next draw recomputes the position for the new
        // size.
        this.thumbPosition = -1.0f;
    }

    // The bar runs vertically: the position is measured along y from the start of the track.
    public final float getTouchPosition(MotionEvent motionEvent) {
        // Subtracting the radius makes position 0 the thumb centre at the track start; the result
        // is clamped to 0..track length.
        return Math.min(Math.max(0.0f, (motionEvent.getY() - getPaddingTop()) - this.thumbOuterRadius), getSeekBarWidth());
    }

    /**
     * Snaps toward position relative to the current index's base. During a drag the step count is
     * truncated, otherwise rounded: with 100 px sections a distance of 160 gives 1 step while
     * dragging and 2 otherwise.
     */
    public final void moveThumbTo(float position, boolean animate) {
        float basePosition = indexToPosition(this.thumbIndex);
        float distance = preciseSubtract(position, basePosition);
        float sectionWidth = getSectionWidth();
        float sections = distance / sectionWidth;
        int steps;
        if (this.dragging) {
            steps = (int) sections;
        } else {
            steps = Math.round(sections);
        }
        ValueAnimator valueAnimator = this.positionAnimator;
        // Proceeds only when no animation is running or the running one already targets the same
        // end (within 1e-4); otherwise the call is ignored and the running animation continues.
        if (valueAnimator == null || !valueAnimator.isRunning() || Math.abs(this.targetPosition - (steps * sectionWidth + basePosition)) <= 1.0E-4f) {
            this.sectionOffset = steps * sectionWidth;
            // Reset to the base so animateThumb's running-animation check only skips when the
            // target equals the base, i.e. steps is 0.
            this.targetPosition = basePosition;
            // The animation starts from the thumb's current offset so it continues from where the
            // thumb is drawn; duration 0 when not animated.
            float startOffset = this.thumbPosition - basePosition;
            this.trackingPending = true;
            animateThumb(basePosition, this.sectionOffset + basePosition, startOffset, animate ? 100 : 0);
        }
    }

    /**
     * Ignores indices outside 0..sectionCount. The animated path updates index and position, then
     * animateToThumb moves the drawn thumb from its last drawn place; the plain path repositions
     * only once laid out.
     */
    public void moveToIndex(int index, boolean animate) {
        if (index < 0 || index > this.sectionCount) {
            return;
        }
        if (animate) {
            applyThumbIndex(index);
            computeThumbPosition();
            animateToThumb();
            return;
        }
        applyThumbIndex(index);
        if (getWidth() != 0) {
            computeThumbPosition();
            this.targetPosition = this.thumbPosition;
            invalidate();
        }
    }

    /**
     * Animates the offset from fromOffset to target - start. If the thumb already sits at target,
     * or an animation toward the same target is running, nothing starts and only a pending
     * tracking stop is delivered.
     */
    public final void animateThumb(float start, float target, float fromOffset, int duration) {
        if (this.thumbPosition != target) {
            ValueAnimator valueAnimator = this.positionAnimator;
            if (valueAnimator == null || !valueAnimator.isRunning() || this.targetPosition != target) {
                this.targetPosition = target;
                this.animStartPosition = start;
                if (this.positionAnimator == null) {
                    this.positionAnimator = new ValueAnimator();
                    this.positionAnimator.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(0.0f, 0.0f, 0.25f, 1.0f));
                    this.positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float offset = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                            SectionSeekBar.this.animatedOffset = offset;
                            SectionSeekBar sectionSeekBar = SectionSeekBar.this;
                            // Drawn position = start + 0.4 × animated offset + 0.6 ×
                            // sectionOffset. When sectionOffset equals target - start, as
                            // moveThumbTo sets it, the end lands exactly: start 100, target 300
                            // gives 220 at offset 0 and 300 at the last frame.
                            sectionSeekBar.thumbPosition = sectionSeekBar.animStartPosition + (sectionSeekBar.animatedOffset * 0.4f) + (SectionSeekBar.this.sectionOffset * 0.6f);
                            SectionSeekBar.this.invalidate();
                            int index = SectionSeekBar.this.thumbIndex;
                            boolean directional = true;
                            // The stop comes from the drawn position: moving forward floors it
                            // (250 / 100 gives 2), moving back takes the ceiling of its integer
                            // part (150 / 100 gives 2), and no movement keeps the index.
                            float delta = SectionSeekBar.this.targetPosition - SectionSeekBar.this.animStartPosition;
                            if (delta > 0.0f) {
                                index = (int) (SectionSeekBar.this.thumbPosition / SectionSeekBar.getSectionWidthOf(SectionSeekBar.this));
                            } else if (!(delta < 0.0f)) {
                                directional = false;
                            } else {
                                index = (int) Math.ceil(((int) SectionSeekBar.this.thumbPosition) / SectionSeekBar.getSectionWidthOf(SectionSeekBar.this));
                            }
                            // In RTL the pixel-derived index is mirrored, e.g. 1 of 3 becomes 2.
                            if (SectionSeekBar.this.isRtl() && directional) {
                                index = SectionSeekBar.this.sectionCount - index;
                            }
                            SectionSeekBar.this.applyThumbIndex(index);
                        }
                    });
                    this.positionAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            SectionSeekBar sectionSeekBar = SectionSeekBar.this;
                            if (sectionSeekBar.trackingPending) {
                                sectionSeekBar.onTrackingStop();
                                SectionSeekBar.this.trackingPending = false;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // After the tracking stop, a release that arrived mid-animation is
                            // replayed as an animated snap toward lastTouchX.
                            SectionSeekBar sectionSeekBar = SectionSeekBar.this;
                            if (sectionSeekBar.trackingPending) {
                                sectionSeekBar.onTrackingStop();
                                SectionSeekBar.this.trackingPending = false;
                            }
                            SectionSeekBar sectionSeekBar2 = SectionSeekBar.this;
                            if (sectionSeekBar2.pendingRelease) {
                                sectionSeekBar2.pendingRelease = false;
                                sectionSeekBar2.moveThumbTo(sectionSeekBar2.lastTouchX, true);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    });
                }
                // Stops any previous run so the new values always start from the beginning.
                this.positionAnimator.cancel();
                if (!this.positionAnimator.isRunning()) {
                    this.positionAnimator.setDuration(duration);
                    this.positionAnimator.setFloatValues(fromOffset, target - start);
                    this.positionAnimator.start();
                }
                return;
            }
        }
        // Reached when no animation is needed; the tracking stop is delivered right away instead
        // of from the animator's callbacks.
        if (this.trackingPending) {
            onTrackingStop();
            this.trackingPending = false;
        }
    }

    /**
     * Animates the drawn thumb in whole pixels from currentPosition, set by the last onDraw, to
     * thumbPosition over 150 ms, cancelling any earlier jump.
     */
    public final void animateToThumb() {
        if (this.jumpAnimatorSet != null) {
            this.jumpAnimatorSet.cancel();
        }
        // A new set each time: play() adds to a set, so a kept one would replay the earlier jumps.
        this.jumpAnimatorSet = new AnimatorSet();
        ValueAnimator animator = ValueAnimator.ofInt((int) this.currentPosition, (int) this.thumbPosition);
        animator.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(0.0f, 0.33f, 1.0f, 0.67f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                SectionSeekBar.this.thumbPosition = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                SectionSeekBar.this.invalidate();
            }
        });
        this.jumpAnimatorSet.setDuration(150L);
        this.jumpAnimatorSet.play(animator);
        this.jumpAnimatorSet.start();
    }

    // Subtracts through BigDecimal so the decimal values of both floats are used.
    public final float preciseSubtract(float minuend, float subtrahend) {
        // E.g. 0.3f minus 0.1f is computed as the decimals "0.3" minus "0.1", giving 0.2f.
        return new BigDecimal(Float.toString(minuend)).subtract(new BigDecimal(Float.toString(subtrahend))).floatValue();
    }

    /**
     * Follows the finger between stops. The distance from dragBaseX is divided by the section
     * width in BigDecimal at the distance's own decimal scale and then truncated toward zero:
     * 250.0 over 100.0 gives 2.5, so 2 steps and a snapped offset of 200.
     */
    public final void updateDragPosition(float position) {
        float distance = preciseSubtract(position, this.dragBaseX);
        float sectionWidth = getSectionWidth();
        int steps = (int) new BigDecimal(Float.toString(distance)).divide(new BigDecimal(Float.toString(sectionWidth)), RoundingMode.FLOOR).floatValue();
        float snappedOffset = steps * sectionWidth;
        // In RTL a positive distance means lower indices.
        int indexDelta = isRtl() ? -steps : steps;
        // Stores the raw distance so the position animator blends it in at 60%.
        this.sectionOffset = distance;
        // When lastThumbIndex plus the step delta differs from thumbIndex, the thumb animates to
        // the snapped stop from the current animated offset; otherwise it is placed by
        // MiscUtils.scaleOffsetValue from the raw distance, the snapped offset, factor 0.6 and the
        // snapped position.
        if (Math.abs((this.lastThumbIndex + indexDelta) - this.thumbIndex) > 0.0f) {
            float base = this.dragBaseX;
            animateThumb(base, snappedOffset + base, this.animatedOffset, 100);
        } else {
            this.thumbPosition = MiscUtils.scaleOffsetValue(this.sectionOffset, snappedOffset, 0.6f, this.dragBaseX + snappedOffset);
            invalidate();
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent motionEvent) {
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int dragDirection = 0;
        if (!isEnabled()) {
            return false;
        }
        // Actions 0 to 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL; a disabled bar
        // consumes nothing.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == 3) {
                        // Cancel releases at lastTouchX rather than at the event's coordinates.
                        handleTouchUp(this.lastTouchX, motionEvent);
                    }
                } else {
                    float touchPosition = getTouchPosition(motionEvent);
                    if (this.dragging) {
                        if (touchPosition - this.lastTouchX > 0.0f) {
                            dragDirection = 1;
                        } else if (touchPosition - this.lastTouchX < 0.0f) {
                            dragDirection = -1;
                        }
                        // A move opposite to the stored direction rebases the drag on the current
                        // index and cancels the running snap so the thumb follows the new
                        // direction at once.
                        if (dragDirection == (-this.dragDirection)) {
                            this.dragDirection = dragDirection;
                            if (this.lastThumbIndex != this.thumbIndex) {
                                this.lastThumbIndex = this.thumbIndex;
                                this.dragBaseX = indexToPosition(this.lastThumbIndex);
                                this.animatedOffset = 0.0f;
                            }
                            ValueAnimator valueAnimator = this.positionAnimator;
                            if (valueAnimator != null) {
                                valueAnimator.cancel();
                            }
                        }
                        updateDragPosition(touchPosition);
                    } else {
                        // Before a drag starts, a move outside the view is not consumed.
                        if (!isPointInView(motionEvent, this)) {
                            return false;
                        }
                        // The drag begins only once movement along the track exceeds touchSlop:
                        // the parent is asked not to intercept, the press animation restarts and
                        // the thumb jumps to the stop nearest the down position before following
                        // the finger.
                        if (Math.abs(touchPosition - this.touchDownX) > this.touchSlop) {
                            setPressed(true);
                            this.dragging = true;
                            if (getParent() instanceof ViewGroup) {
                                ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
                            }
                            if (this.sizeAnimatorSet.isRunning()) {
                                this.sizeAnimatorSet.cancel();
                            }
                            this.sizeAnimatorSet.start();
                            this.lastThumbIndex = positionToIndex(this.touchDownX);
                            applyThumbIndex(this.lastThumbIndex);
                            this.dragBaseX = indexToPosition(this.lastThumbIndex);
                            this.animatedOffset = 0.0f;
                            this.thumbPosition = this.dragBaseX;
                            invalidate();
                            updateDragPosition(touchPosition);
                            this.dragDirection = touchPosition - this.touchDownX > 0.0f ? 1 : -1;
                        }
                    }
                    // Recorded for every consumed move, dragging or not.
                    this.lastTouchX = touchPosition;
                }
            } else {
                handleTouchUp(getTouchPosition(motionEvent), motionEvent);
            }
        } else {
            // A new touch ends any tracking still pending from an earlier snap, which clears
            // dragging.
            if (this.trackingPending) {
                this.trackingPending = false;
                onTrackingStop();
            }
            this.touchDownX = getTouchPosition(motionEvent);
        }
        return true;
    }

    /**
     * A drag release snaps to the nearest stop, or defers to onAnimationEnd through pendingRelease
     * while a snap runs, and fades the shadow to 0 over 120 ms. A tap inside the view moves
     * without animation and lets animateToThumb show the jump.
     */
    public final void handleTouchUp(float position, MotionEvent motionEvent) {
        if (this.dragging) {
            ValueAnimator valueAnimator = this.positionAnimator;
            if (valueAnimator != null && valueAnimator.isRunning()) {
                this.pendingRelease = true;
            }
            if (!this.pendingRelease) {
                moveThumbTo(position, true);
            }
            setPressed(false);
            this.sizeAnimatorSet.cancel();
            if (this.shadowAnimator == null) {
                this.shadowAnimator = new ValueAnimator();
                this.shadowAnimator.setDuration(120L);
                this.shadowAnimator.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
                this.shadowAnimator.addUpdateListener(new ThumbShadowUpdateListener(this));
            }
            // The shadow fades from its current radius, so a release during the press animation
            // starts from wherever it reached.
            this.shadowAnimator.setValues(PropertyValuesHolder.ofInt("thumbShadowRadius", this.thumbShadowRadius, 0));
            this.shadowAnimator.start();
            return;
        }
        if (isPointInView(motionEvent, this)) {
            this.dragging = true;
            // dragging ends false, so moveThumbTo rounds to the nearest stop.
            this.dragging = false;
            moveThumbTo(position, false);
            animateToThumb();
        }
    }

    /**
     * Called when a snap completes; afterwards a move must exceed touchSlop again before dragging
     * resumes.
     */
    public void onTrackingStop() {
        this.dragging = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Computes the position on the first draw or after a configuration change, when the marker
        // is -1.
        if (this.thumbPosition == -1.0f) {
            computeThumbPosition();
            this.targetPosition = this.thumbPosition;
        }
        // Thumb centre x within the padded width.
        int centerX = getPaddingLeft() + ((getWidth() - getPaddingRight() - getPaddingLeft()) >> 1);
        int top = getTop();
        int height = getHeight() - getTop();
        // Thumb centre y for position 0: getTop() plus the radius.
        int thumbBase = getTop() + this.thumbOuterRadius;
        float position = this.currentPosition = this.thumbPosition;
        OnSectionSeekBarChangeListener onSectionSeekBarChangeListener = this.sectionListener;
        if (onSectionSeekBarChangeListener != null) {
            float thumbX = centerX;
            float thumbY = thumbBase + position;
            float trackTop = top;
            float trackBottom = height;
            // Shadow radius as a fraction of the outer radius, e.g. 15 of 30 gives 0.5, stored as
            // the point's alpha.
            float shadowScale = (float) this.thumbShadowRadius / this.thumbOuterRadius;
            CustomEqDialog customEqDialog = (CustomEqDialog) onSectionSeekBarChangeListener;
            // gainIndex caches the container's offset from the FrequencyView's top to convert this
            // bar's coordinates into the FrequencyView's; it is recomputed while it is 0.
            if (customEqDialog.gainIndex == 0) {
                customEqDialog.gainIndex = customEqDialog.seekBarContainer.getTop() - customEqDialog.frequencyView.getTop();
            }
            FrequencyView frequencyView = customEqDialog.frequencyView;
            float gradientTop = getY() + customEqDialog.gainIndex + trackTop;
            float gradientBottom = getY() + customEqDialog.gainIndex + trackBottom;
            // A new gradient is built only when its vertical bounds change, not on every frame.
            if (frequencyView.top != gradientTop || frequencyView.bottom != gradientBottom) {
                frequencyView.top = gradientTop;
                frequencyView.bottom = gradientBottom;
                frequencyView.gradient = new LinearGradient(0.0f, frequencyView.top, 0.0f, frequencyView.bottom, frequencyView.primaryColor, 0, Shader.TileMode.CLAMP);
            }
            FrequencyView pointsView = customEqDialog.frequencyView;
            int identity = getIdentity();
            // The point is the thumb centre shifted by this view's position and gainIndex.
            float pointX = getX() + thumbX;
            float pointY = getY() + customEqDialog.gainIndex + thumbY;
            PointF[] points = pointsView.points;
            points[identity].x = pointX;
            points[identity].y = pointY;
            pointsView.alphas[identity] = shadowScale;
            customEqDialog.frequencyView.invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY: without an exact width the bar asks for 252 dp,
        // without an exact height for both paddings plus the thumb diameter, e.g. 10 + 10 + 60 =
        // 80 px; a positive maxWidth then caps the width.
        if (widthMode != 1073741824) {
            width = (int) TypedValue.applyDimension(1, 252, getResources().getDisplayMetrics());
        }
        if (heightMode != 1073741824) {
            height = getPaddingTop() + getPaddingBottom() + (this.thumbOuterRadius << 1);
        }
        int measuredWidth = width;
        int limit = this.maxWidth;
        if (limit > 0 && width > limit) {
            measuredWidth = limit;
        }
        setMeasuredDimension(measuredWidth, height);
    }

    /**
     * Presents the whole bar as a single virtual view, id 0, so accessibility services get range
     * info and scroll actions.
     */
    public final class SectionSeekBarAccessHelper extends androidx.customview.widget.ExploreByTouchHelper {
        public Rect bounds;

        public SectionSeekBarAccessHelper(View view) {
            super(view);
            this.bounds = new Rect();
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            return (x >= 0.0f && x <= ((float) SectionSeekBar.this.getWidth()) && y >= 0.0f && y <= ((float) SectionSeekBar.this.getHeight())) ? 0 : -1;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> list) {
            for (int i = 0; i < 1; i++) {
                list.add(Integer.valueOf(i));
            }
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            // The range runs from 0 to sectionCount with the current index as its value.
            info.unwrap().setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(0, 0.0f, SectionSeekBar.this.sectionCount, SectionSeekBar.this.getThumbIndex()));
            if (SectionSeekBar.this.isEnabled()) {
                // Scroll backward (8192) is offered once thumbPosition is past the start padding
                // plus radius, scroll forward (4096) while it is before the width minus end
                // padding and radius.
                if (SectionSeekBar.this.thumbPosition > SectionSeekBar.getStartPadding(SectionSeekBar.this) + SectionSeekBar.this.thumbOuterRadius) {
                    info.unwrap().addAction(8192);
                }
                if (SectionSeekBar.this.thumbPosition < SectionSeekBar.this.getWidth() - SectionSeekBar.getEndPadding(SectionSeekBar.this) - SectionSeekBar.this.thumbOuterRadius) {
                    info.unwrap().addAction(4096);
                }
            }
        }

        @Override
        public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
            // Actions handled by the base class win; otherwise forward and backward step the index
            // by one, moveToIndex ignoring a step past either end, and the description is
            // announced in both cases.
            if (super.performAccessibilityAction(view, action, arguments)) {
                return true;
            }
            if (!SectionSeekBar.this.isEnabled()) {
                return false;
            }
            if (action == 4096) {
                SectionSeekBar sectionSeekBar = SectionSeekBar.this;
                sectionSeekBar.moveToIndex(sectionSeekBar.getThumbIndex() + 1, false);
                SectionSeekBar sectionSeekBar2 = SectionSeekBar.this;
                sectionSeekBar2.announceForAccessibility(sectionSeekBar2.progressContentDescription);
                return true;
            }
            if (action != 8192) {
                return false;
            }
            SectionSeekBar sectionSeekBar3 = SectionSeekBar.this;
            sectionSeekBar3.moveToIndex(sectionSeekBar3.getThumbIndex() - 1, false);
            SectionSeekBar sectionSeekBar4 = SectionSeekBar.this;
            sectionSeekBar4.announceForAccessibility(sectionSeekBar4.progressContentDescription);
            return true;
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Sends AccessibilityEvent type 4 (TYPE_VIEW_SELECTED) for the virtual view and
            // reports the action as not handled.
            sendEventForVirtualView(virtualViewId, 4);
            return false;
        }

        @Override
        public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
            super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent accessibilityEvent) {
            // Events carry the helper's simple class name as text, plus sectionCount as item count
            // and the current index.
            String simpleName = SectionSeekBarAccessHelper.class.getSimpleName();
            accessibilityEvent.getText().add(simpleName);
            accessibilityEvent.setItemCount(SectionSeekBar.this.sectionCount);
            accessibilityEvent.setCurrentItemIndex(SectionSeekBar.this.thumbIndex);
        }

        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
            // The node covers the full view bounds and is reported under SectionSeekBar's class
            // name.
            info.unwrap().setContentDescription("");
            String className = SectionSeekBar.class.getName();
            info.unwrap().setClassName(className);
            Rect rect = this.bounds;
            rect.left = 0;
            rect.top = 0;
            rect.right = SectionSeekBar.this.getWidth();
            this.bounds.bottom = SectionSeekBar.this.getHeight();
            info.unwrap().setBoundsInParent(this.bounds);
        }
    }

    /**
     * Used by the nested helper and the position animator listener to reach the private getters.
     */
    public static int getEndPadding(SectionSeekBar sectionSeekBar) {
        return sectionSeekBar.getEnd();
    }

    public static int getStartPadding(SectionSeekBar sectionSeekBar) {
        return sectionSeekBar.getStart();
    }

    public static float getSectionWidthOf(SectionSeekBar sectionSeekBar) {
        return sectionSeekBar.getSectionWidth();
    }
}
