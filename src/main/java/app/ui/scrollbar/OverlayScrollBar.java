/*
 * Draws and drives a draggable overlay scroll thumb for a host's scrollable view, in place of the
 * view's own vertical scrollbar. The view's draw pass calls draw, and its touch handling calls
 * onTouchEvent; both rely on updateThumbPosition, which sizes and places thumbBounds from the
 * host's scroll range, offset and extent. During a drag, updateThumbPosition also scrolls the view
 * to follow the finger. Visibility follows fadeTask.fadeState: 0 hidden, 1 shown with a fade
 * pending, 2 fading. scheduleFadeOut moves the state to 1 and posts FadeRunnable, whose run starts
 * the alpha animation that draw steps through until it ends.
 */
package app.ui.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;

import com.ixlalor.twspods.R;

import java.util.Locale;

public class OverlayScrollBar {

    /**
     * Posted on the view; once its start time has come it sets a 255-to-0 alpha animation lasting
     * the system scrollbar fade duration and switches to state 2.
     */
    public static class FadeRunnable implements Runnable {
        public static final float[] ALPHA_HIDDEN;
        public static final float[] ALPHA_VISIBLE;
        public float[] alphaValues;
        public final Interpolator fadeInterpolator;
        public long fadeStartTime;
        public int fadeState;
        public final int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        public final int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        public View view;

        static {
            float[] fArr = new float[1];
            fArr[0] = 255.0f;
            ALPHA_VISIBLE = fArr;
            fArr = new float[1];
            fArr[0] = 0.0f;
            ALPHA_HIDDEN = fArr;
        }

        public FadeRunnable(View view) {
            // One value (alpha) across two keyframes, which are set in run.
            fadeInterpolator = new Interpolator(1, 2);
            fadeState = 0;
            this.view = view;
        }

        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            if (now >= fadeStartTime) {
                // Keyframe times are ints, so the millisecond clock is truncated; both keyframes
                // share that base, so the animation still spans fadeDuration.
                int nowInt = (int) now;
                fadeInterpolator.setKeyFrame(0, nowInt, ALPHA_VISIBLE);
                fadeInterpolator.setKeyFrame(1, fadeDuration + nowInt, ALPHA_HIDDEN);
                fadeState = 2;
                view.invalidate();
            }
        }
    }

    /**
     * Supplies the scrollable view, the scroll metrics used to size and place the thumb, and a
     * sink for touch events the scrollbar forwards.
     */
    public interface ScrollBarHost {
        View getCOUIScrollableView();
        int getScrollExtent();
        int getScrollOffset();
        int getScrollRange();
        void onTouchForward(MotionEvent motionEvent);
    }

    public static final int[] EMPTY_STATE;
    public static final int[] PRESSED_STATE;
    /**
     * When true, the thumb height follows the visible fraction of the content; otherwise it stays
     * at minThumbHeight.
     */
    public boolean alwaysVisible;
    public boolean dragging;
    public final FadeRunnable fadeTask;
    public boolean isRtl;
    /**
     * Y of the last touch that moved the thumb; sub-pixel moves leave it unchanged, so they add
     * up.
     */
    public float lastTouchY;
    public int minThumbHeight;
    public final ScrollBarHost host;
    public View scrollView;
    public Drawable thumb;
    /**
     * Thumb rectangle before the scroll offset is applied; its width comes from the constructor
     * and is kept, while its edges are recomputed by updateThumbPosition.
     */
    public final Rect thumbBounds;

    static {
        EMPTY_STATE = new int[0];
        PRESSED_STATE = new int[]{16842919};
    }

    public OverlayScrollBar(ScrollBarHost scrollBarHost, int width, int height, Drawable thumb, boolean scrollBarEnabled, ScrollBarStyle scrollBarStyle) {
        this.dragging = false;
        this.isRtl = false;
        this.scrollView = scrollBarHost.getCOUIScrollableView();
        // Turns off the view's own vertical scrollbar so that only this thumb is drawn.
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setForceDarkAllowed(false);
        Context context = this.scrollView.getContext();
        // Layout direction 1 is right-to-left, which moves the thumb to the left edge.
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        this.isRtl = rtl;
        this.minThumbHeight = this.scrollView.getContext().getResources().getDimensionPixelSize(R.dimen.coui_scrollbar_min_height);
        this.thumbBounds = new Rect(0, 0, width, height);
        this.thumb = thumb;
        this.host = scrollBarHost;
        ViewConfiguration.get(context);
        this.fadeTask = new FadeRunnable(this.scrollView);
        this.alwaysVisible = scrollBarEnabled;
    }

    /**
     * Used when a drag ends: fades the thumb after two seconds.
     */
    public boolean fadeOut() {
        scheduleFadeOut(2000L);
        return false;
    }

    public boolean scheduleFadeOut(long delay) {
        int previousState = this.fadeTask.fadeState;
        ViewCompat.postInvalidateOnAnimation(this.scrollView);
        // While dragging, no fade is scheduled, so the thumb stays opaque until release.
        if (!this.dragging) {
            // Coming from hidden, the thumb stays visible for at least 750 ms; a 200 ms request
            // becomes 750 ms, while 2000 ms is kept.
            if (previousState == 0) {
                delay = Math.max(750, delay);
            }
            long startTime = AnimationUtils.currentAnimationTimeMillis() + delay;
            this.fadeTask.fadeStartTime = startTime;
            this.fadeTask.fadeState = 1;
            // Removing the pending task first means repeated calls push the fade back instead of
            // stacking runs.
            this.scrollView.removeCallbacks(this.fadeTask);
            this.scrollView.postDelayed(this.fadeTask, startTime - AnimationUtils.currentAnimationTimeMillis());
        }
        return false;
    }

    public void draw(Canvas canvas) {
        boolean invalidate = true;
        // A drag or a pending fade draws the thumb opaque without self-invalidation; only the
        // fading state keeps requesting frames.
        if (this.dragging) {
            this.thumb.setAlpha(255);
            invalidate = false;
        } else {
            FadeRunnable fadeTask = this.fadeTask;
            if (fadeTask.fadeState == 0) {
                return;
            }
            if (fadeTask.fadeState == 2) {
                if (fadeTask.alphaValues == null) {
                    fadeTask.alphaValues = new float[1];
                }
                float[] alphaVal = fadeTask.alphaValues;
                // At the animation's end the state returns to 0; this frame still draws with the
                // thumb's last alpha and invalidates, and the next draw returns early.
                if (fadeTask.fadeInterpolator.timeToValues(alphaVal) == Interpolator.Result.FREEZE_END) {
                    fadeTask.fadeState = 0;
                } else {
                    thumb.setAlpha(Math.round(alphaVal[0]));
                }
            } else {
                this.thumb.setAlpha(255);
                invalidate = false;
            }
        }
        // A false result means there is no range or the content fits, so no thumb is drawn.
        if (updateThumb(0)) {
            int scrollY = this.scrollView.getScrollY();
            int scrollX = this.scrollView.getScrollX();
            // Adding the scroll offsets keeps the thumb fixed on screen, because the view's canvas
            // is translated by its scroll position.
            this.thumb.setBounds(this.thumbBounds.left + scrollX, this.thumbBounds.top + scrollY, this.thumbBounds.right + scrollX, this.thumbBounds.bottom + scrollY);
            this.thumb.draw(canvas);
        }
        if (invalidate) {
            this.scrollView.invalidate();
        }
    }

    public final boolean scheduleFadeAfterScroll() {
        // Four times the system scroll delay, raised to at least 750 ms when the thumb was hidden.
        scheduleFadeOut((long) (this.fadeTask.scrollDefaultDelay * 4));
        return false;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // ACTION_DOWN: a hidden thumb can't be grabbed, so the touch is left for the host.
            case 0:
                if (this.fadeTask.fadeState == 0) {
                    this.dragging = false;
                    return false;
                }
                if (!this.dragging) {
                    // Refreshes thumbBounds so the hit test uses the thumb's current position.
                    updateThumb(0);
                    float x = event.getX();
                    float y = event.getY();
                    if (y >= ((float) this.thumbBounds.top) && y <= ((float) this.thumbBounds.bottom) && x >= ((float) this.thumbBounds.left) && x <= ((float) this.thumbBounds.right)) {
                        this.dragging = true;
                        this.lastTouchY = y;
                        // The host gets the down event and then a cancelled copy (action 3), so
                        // any gesture it started ends before the drag takes over; the copy is
                        // recycled afterwards.
                        this.host.onTouchForward(event);
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(3);
                        this.host.onTouchForward(cancelEvent);
                        cancelEvent.recycle();
                        this.thumb.setState(PRESSED_STATE);
                        this.scrollView.invalidate();
                        updateThumbPosition(0, true);
                        this.scrollView.removeCallbacks(this.fadeTask);
                        break;
                    }
                }
                break;
            // Up or cancel ends the drag, restores the empty drawable state and schedules the
            // two-second fade.
            case 1:
            case 3:
                if (this.dragging) {
                    this.thumb.setState(EMPTY_STATE);
                    this.scrollView.invalidate();
                    this.dragging = false;
                    fadeOut();
                    break;
                }
                break;
            case 2:
                if (this.dragging) {
                    float y = event.getY();
                    // Movement is rounded to whole pixels; only a non-zero step moves the thumb
                    // and updates lastTouchY.
                    int diff = Math.round(y - this.lastTouchY);
                    if (diff != 0) {
                        updateThumb(diff);
                        this.lastTouchY = y;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // While dragging, the event is consumed and the parent is told not to intercept, so an
        // enclosing scroller can't take the gesture.
        if (this.dragging) {
            this.scrollView.invalidate();
            this.scrollView.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    public final boolean updateThumb(int diffY) {
        return updateThumbPosition(diffY, false);
    }

    public final boolean updateThumbPosition(int diffY, boolean touching) {
        int thumbWidth = this.thumbBounds.width();
        // Right-to-left places the thumb from 0 to its width; otherwise it sits flush with the
        // view's right edge.
        this.thumbBounds.right = this.isRtl ? thumbWidth : this.scrollView.getWidth();
        this.thumbBounds.left = this.isRtl ? 0 : this.thumbBounds.right - thumbWidth;
        int scrollRange = this.host.getScrollRange();
        if (scrollRange <= 0) {
            return false;
        }
        int scrollOffset = this.host.getScrollOffset();
        int scrollExtent = this.host.getScrollExtent();
        int realScrollRange = scrollRange - scrollExtent;
        // realScrollRange is how far the content can scroll; zero or less means everything fits
        // and no thumb is shown.
        if (realScrollRange <= 0) {
            return false;
        }
        int newThumbTop;
        float thumbPercentage = (scrollOffset * 1.0f) / ((float) realScrollRange);
        float extentPercentage = (scrollExtent * 1.0f) / ((float) scrollRange);
        int viewHeight = this.scrollView.getHeight();
        int thumbHeight = this.minThumbHeight;
        if (this.alwaysVisible) {
            // Example: view height 1000, range 4000, extent 1000 give 0.25, so the thumb is 250 px
            // unless minThumbHeight is larger.
            thumbHeight = Math.max(this.minThumbHeight, Math.round(((float) viewHeight) * extentPercentage));
        }
        this.thumbBounds.bottom = this.thumbBounds.top + thumbHeight;
        int newCanScrollDistance = viewHeight - thumbHeight;
        // The thumb top is the scroll fraction of the free track; with offset 1500 of 3000 the
        // fraction is 0.5, the track is 750 and the top is 375.
        int percentThumbOffset = Math.round(thumbPercentage * ((float) newCanScrollDistance));
        this.thumbBounds.offsetTo(this.thumbBounds.left, percentThumbOffset);
        if (diffY != 0) {
            int newThumbTop2 = percentThumbOffset + diffY;
            // Clamp the dragged thumb top into [0, newCanScrollDistance]
            int newThumbBottom = newCanScrollDistance;
            if (newThumbTop2 <= newCanScrollDistance) {
                newThumbBottom = newThumbTop2 < 0 ? 0 : newThumbTop2;
            }
            // Maps the clamped thumb top back to a content offset and scrolls by the difference;
            // in the example, a +75 drag gives top 450, target round(450 / 750 * 3000) = 1800, so
            // the view scrolls by 300.
            newThumbTop = Math.round(((((float) newThumbBottom) * 1.0f) / ((float) newCanScrollDistance)) * ((float) realScrollRange)) - scrollOffset;
            // List views scroll through smoothScrollBy with zero duration; other views use
            // scrollBy.
            if (this.scrollView instanceof AbsListView) {
                ((AbsListView) this.scrollView).smoothScrollBy(newThumbTop, 0);
            } else {
                this.scrollView.scrollBy(0, newThumbTop);
            }
        }
        return true;
    }
}
