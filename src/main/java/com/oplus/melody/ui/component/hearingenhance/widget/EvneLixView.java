/*
 * Draws 66 rounded bars centred on the view's middle line, each as tall as its entry in waveData
 * but never shorter than minHeight. startWave cancels everything, then draws a fresh random plan:
 * for each column a start amplitude, and four segments that chain from one random amplitude to the
 * next. A 300 ms resume animator runs first, and WaveAnimatorListener is handed
 * startWaveAnimation, which starts the per-column sets. isRunning is the shared switch: stopWave
 * clears it before cancelling anything, so no set restarts itself.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.ixlalor.twspods.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.evnelix.WaveAnimatorListener;
import app.hearing2.AnimationUpdateListener;
import app.melody.equalizer.EqualizerUtils;
import app.task.ScrollChangeListener;

/**
 * The voice wave of the hearing test: a row of vertical bars whose heights move while a tone is
 * played. startWave grows the bars from flat (the resume animator, AnimationUpdateListener), then
 * every bar runs its own sequence of segments (ScrollChangeListener's accept builds one
 * AnimatorSet a wave, WaveAnimatorUpdateListener writes the heights); stopWave freezes them.
 */
public class EvneLixView extends View {
    public static final int DEFAULT_VALUE = 0;
    /** Bars; the middle ones (25 to 41) are drawn a little taller by the height writers. */
    private static final int COLUMNS = 66;
    /**
     * Segments per column; a column's set steps through keys 0 to 3.
     */
    private static final int SEGMENTS = 4;

    /** The bar heights in pixels, by column. */
    public final SparseArray<Integer> waveData = new SparseArray<>();
    /** Per column: the segments its AnimatorSet plays in turn. */
    public final List<Wave> waves = new ArrayList<>();
    /** Per column: the amplitude the resume animator grows the bar to. */
    public final List<WaveLine> waveLines = new ArrayList<>();
    /** The running AnimatorSet of each column. */
    public final SparseArray<Animator> waveAnimators = new SparseArray<>();
    /** The resume animator (animator and valueAnimator name the same one). */
    public ValueAnimator animator;
    public ValueAnimator valueAnimator;
    /** The shrink animator that the detecting screen runs on pause. */
    public ValueAnimator waveAnimator;
    /**
     * A symmetric ease-in-out curve, used for the resume animator.
     */
    public final TimeInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Set by startWave and startWaveAnimation and cleared by stopWave; animatorListener replays a
     * set only while it is true.
     */
    public boolean isRunning;
    public float amplitudeScale = 0.9f;
    /** Pixels of a full-height segment value; set with the maximum height. */
    public float scale;
    public float heightScale = 1.0f;
    public int maxHeight;
    /**
     * Lower bound of every drawn bar, so a column whose height is 0 still shows minHeight tall.
     */
    public int minHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Holds animators that were cancelled and have not ended yet. Android calls onAnimationEnd
     * after onAnimationCancel, so each entry lasts only until that end callback.
     */
    private final Set<Animator> cancelled = new HashSet<>();

    /** Replays a column's set when it ends, unless it was cancelled or the wave stopped. */
    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled.add(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // remove returns true only for a cancelled animator, and it takes the entry out of the
            // set in the same step.
            if (!cancelled.remove(animation) && isRunning) {
                animation.start();
            }
        }
    };

    public EvneLixView(Context context) {
        this(context, null);
    }

    public EvneLixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(EqualizerUtils.getAttrColor(context, R.attr.couiColorPrimary));
        // Every column starts at 0, so before any animation runs onDraw shows flat bars of
        // minHeight.
        for (int i = 0; i < COLUMNS; i++) {
            waveData.put(i, 0);
        }
    }

    public void setAmplitude(float amplitude) {
        amplitudeScale = amplitude;
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
        scale = height;
        // requestLayout is needed because onMeasure uses maxHeight for the view's height.
        requestLayout();
    }

    public void setMinHeight(int height) {
        minHeight = height;
        // Only a redraw; the new floor takes effect on the next onDraw.
        invalidate();
    }

    /** Grows the bars from flat to a fresh random wave, then lets every bar move on its own. */
    public void startWave() {
        // A running wave is cancelled first, so old sets and the old resume animator can't write
        // heights into the new wave.
        stopWave();
        isRunning = true;
        waves.clear();
        waveLines.clear();
        for (int i = 0; i < COLUMNS; i++) {
            Wave wave = new Wave(i);
            // nextFloat is in [0, 1), so amplitudes fall in [0.2, 1.0); for example 0.5 gives 0.2
            // + 0.4 = 0.6.
            float value = 0.2f + random.nextFloat() * 0.8f;
            WaveLine line = new WaveLine();
            line.points.put(0, new WavePoint(value));
            waveLines.add(line);
            for (int j = 0; j < SEGMENTS; j++) {
                float next = 0.2f + random.nextFloat() * 0.8f;
                // Each segment starts where the previous one ended, so a column moves without
                // jumps: amplitudes 0.6, 0.9, 0.3 give segments 0.6→0.9 and 0.9→0.3. Durations are
                // 300 plus nextInt(300), so 300 to 599 ms, with no start delay.
                wave.segments.put(j, new Segment(value, next, 0L, 300L + random.nextInt(300)));
                value = next;
            }
            waves.add(wave);
        }
        ValueAnimator resume = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300L);
        animator = valueAnimator = resume;
        resume.setInterpolator(interpolator);
        resume.addUpdateListener(new AnimationUpdateListener(this, 1));
        resume.addListener(new WaveAnimatorListener(this, value -> startWaveAnimation()));
        resume.start();
    }

    /** Starts (or restarts) every column's segment sequence. */
    public void startWaveAnimation() {
        // Sets isRunning again so the sets may loop even when this is called directly rather than
        // after the resume animator.
        isRunning = true;
        new ScrollChangeListener(this, DEFAULT_VALUE).accept(null);
    }

    /** Stops all animators; the bars keep their last heights. */
    public void stopWave() {
        // Cleared before cancelling, so animatorListener finds it false for every cancelled set
        // and restarts none.
        isRunning = false;
        for (int i = 0; i < waveAnimators.size(); i++) {
            waveAnimators.valueAt(i).cancel();
        }
        waveAnimators.clear();
        if (animator != null) {
            // Listeners are removed before cancel, because cancel also ends the animator and its
            // end handling could otherwise start the segment sets after the stop.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for the larger of maxHeight and minHeight, within what the parent's spec
        // allows; the width takes whatever size the parent offers.
        int height = resolveSize(Math.max(maxHeight, minHeight), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each column gets an equal slice of the width and its bar fills the middle half of it; a
        // width of 660 gives a step of 10 and a 5 px bar starting at i*10 + 2.5.
        float step = getWidth() / (float) COLUMNS;
        float barWidth = step / 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < COLUMNS; i++) {
            Integer value = waveData.get(i);
            // A missing column counts as 0; the height is halved because the bar reaches equally
            // above and below the centre line.
            float half = Math.max(minHeight, value == null ? 0 : value) / 2f;
            float left = i * step + (step - barWidth) / 2;
            // A corner radius of half the bar width rounds both ends fully.
            canvas.drawRoundRect(left, centerY - half, left + barWidth, centerY + half, barWidth / 2, barWidth / 2, paint);
        }
    }

    /** One column's animation: its segments keyed by play order. */
    public static final class Wave {
        public final int id;
        public final SparseArray<Segment> segments = new SparseArray<>();

        public Wave(int id) {
            this.id = id;
        }
    }

    /** One step of a column, between two heights given as parts of the maximum. */
    public static final class Segment {
        public final float startValue;
        public final float endValue;
        public final long startDelay;
        public final long duration;

        public Segment(float startValue, float endValue, long startDelay, long duration) {
            this.startValue = startValue;
            this.endValue = endValue;
            this.startDelay = startDelay;
            this.duration = duration;
        }
    }

    /** The target shape of one column for the resume animator. */
    public static final class WaveLine {
        public final SparseArray<WavePoint> points = new SparseArray<>();
    }

    public static final class WavePoint {
        public final float amplitude;

        public WavePoint(float amplitude) {
            this.amplitude = amplitude;
        }
    }
}
