/*
 * An animator update listener that writes scaled copies of the saved column heights into the wave
 * view's waveData and then redraws the view. heights is the saved starting shape and is never
 * changed; the view's data is overwritten on every frame.
 */
package waveanim;

import android.animation.ValueAnimator;
import android.util.SparseArray;

import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;

/**
 * Kind 2 shrinks the wave: each column's height is the copied height at the start times the
 * animated value, so a 1 to 0 animator takes the wave from its shape to flat. Kinds whose callers
 * do not show what they run do nothing.
 */
public final class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final EvneLixView waveView;
    public final SparseArray<Integer> heights;
    public final int kind;

    public WaveUpdateListener(EvneLixView waveView, SparseArray<Integer> heights, int kind) {
        this.waveView = waveView;
        this.heights = heights;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Non-Float values, such as those from an int animator, are ignored, so the cast below
        // cannot fail.
        if (this.kind != 2 || !(animator.getAnimatedValue() instanceof Float)) {
            return;
        }
        float value = (Float) animator.getAnimatedValue();
        for (int i = 0; i < this.heights.size(); i++) {
            // The cast to int truncates. A saved height of 37 at value 0.5 gives 18, and at 0
            // every column becomes 0.
            this.waveView.waveData.put(this.heights.keyAt(i), (int) (this.heights.valueAt(i) * value));
        }
        // invalidate schedules a redraw, so the new heights appear on the next frame.
        this.waveView.invalidate();
    }
}
