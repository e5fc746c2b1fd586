/*
 * Writes each animation frame for one wave column into the view's wave data and then redraws the
 * view. One listener is built per column, each with its own ValueAnimator, and frames that arrive
 * after the view stops running are dropped.
 */
package app.evnelix;

import android.animation.ValueAnimator;

import app.common2.StringUtils;
import app.utils.Logger2;

import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;

import java.util.Objects;

public final class WaveAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int column;
    public final ValueAnimator animator;
    public final EvneLixView waveView;

    public WaveAnimatorUpdateListener(EvneLixView view, ValueAnimator valueAnimator, int column) {
        this.waveView = view;
        this.animator = valueAnimator;
        this.column = column;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int defaultValue = EvneLixView.DEFAULT_VALUE;
        Objects.requireNonNull(this.waveView);
        try {
            if (!this.waveView.isRunning) {
                return;
            }
            Object animatedValue = this.animator.getAnimatedValue();
            // Animated values that are not Float are ignored, and the view is not redrawn for
            // them.
            if (animatedValue instanceof Float) {
                float floatValue = ((Float) animatedValue).floatValue();
                EvneLixView evneLixView = this.waveView;
                // Columns 25 to 41 are drawn a little taller
                float f = 0.6f;
                if (this.column >= 25 && this.column < 42) {
                    f = 0.7f;
                }
                // The height is value times amplitudeScale times the column factor times scale,
                // truncated to int. For example, value 100, amplitudeScale 2 and scale 1.5 give
                // 210 in column 30 and 180 in column 10.
                evneLixView.waveData.setValueAt(this.column, (int) (floatValue * this.waveView.amplitudeScale * f * this.waveView.scale));
                this.waveView.invalidate();
                return;
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so one failed frame does not stop the animator.
            Logger2.e("EvneLixView", StringUtils.format("createValueAnimator.onAnimationUpdate, throws Exception:", e));
        }
    }
}
