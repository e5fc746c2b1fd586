/*
 * Drives two animations from one ValueAnimator listener, with mode choosing the branch. Mode 0
 * treats the target as the detect complete fragment. On each frame it rebuilds up to three radar
 * data sets by scaling every stored value toward 2.0 by the animated fraction, then redraws the
 * chart. Any other mode treats the target as an EvneLixView, rewrites each wave line's height in
 * waveData from its first point's amplitude and invalidates the view. Exceptions inside each
 * branch's try block are logged, not rethrown.
 */
package app.hearing2;

import android.animation.ValueAnimator;
import android.util.SparseArray;

import app.utils.Logger2;

import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Selects the branch in onAnimationUpdate: 0 for the radar chart, any other value for the wave
     * view.
     */
    public final int mode;
    /**
     * Its runtime type must match mode: the cast in each branch comes before the try, so a
     * mismatch is not caught there.
     */
    public final Object target;

    public AnimationUpdateListener(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                try {
                    Object animatedValue = valueAnimator.getAnimatedValue();
                    // A null or non-Float value skips the frame entirely, with no redraw.
                    if (animatedValue instanceof Float) {
                        float floatValue = (Float) animatedValue;
                        if (fragment.beforeRadarEntries != null && fragment.leftLineDataSet != null) {
                            ArrayList list = new ArrayList<>();
                            Iterator<RadarEntry> iterator = fragment.beforeRadarEntries.iterator();
                            while (iterator.hasNext()) {
                                RadarEntry entry = iterator.next();
                                // Each value y moves toward 2.0 by the fraction f as (y - 2) * f +
                                // 2. For y = 10, f = 0.5 gives 6, f = 0 gives 2 and f = 1 gives
                                // 10. The stored lists are only read, so every frame starts from
                                // the same values.
                                list.add(new RadarEntry((entry.getY() - 2.0F) * floatValue + 2.0F));
                            }
                            RadarDataSet dataSet = fragment.leftLineDataSet;
                            dataSet.setValues(list);
                            dataSet.notifyDataSetChanged();
                        }
                        if (fragment.behindRadarEntries != null && fragment.rightLineDataSet != null) {
                            ArrayList list = new ArrayList<>();
                            Iterator<RadarEntry> iterator = fragment.behindRadarEntries.iterator();
                            while (iterator.hasNext()) {
                                RadarEntry entry = iterator.next();
                                list.add(new RadarEntry((entry.getY() - 2.0F) * floatValue + 2.0F));
                            }
                            RadarDataSet dataSet = fragment.rightLineDataSet;
                            dataSet.setValues(list);
                            dataSet.notifyDataSetChanged();
                        }
                        if (fragment.behindEntries != null && fragment.beforeLineDataSet != null) {
                            ArrayList list = new ArrayList<>();
                            Iterator<RadarEntry> iterator = fragment.behindEntries.iterator();
                            while (iterator.hasNext()) {
                                RadarEntry entry = iterator.next();
                                list.add(new RadarEntry((entry.getY() - 2.0F) * floatValue + 2.0F));
                            }
                            RadarDataSet dataSet = fragment.beforeLineDataSet;
                            dataSet.setValues(list);
                            dataSet.notifyDataSetChanged();
                        }
                        // One redraw per frame, after the updates; a set whose entries or data set
                        // is null keeps its previous values.
                        fragment.radarChart.invalidate();
                    }
                } catch (Exception e) {
                    Logger2.error("HearingEnhancementDetectCompleteFragment",
                            "startReduceAnimator value update listener throws Exception:" + e);
                }
                return;
            }
            default: {
                EvneLixView evneLixView = (EvneLixView) this.target;
                try {
                    if (valueAnimator.getAnimatedValue() != null) {
                        // A non-null value that is not a Float throws here and is logged, so that
                        // frame does nothing.
                        float floatValue = (Float) valueAnimator.getAnimatedValue();
                        for (int i = 0; i < evneLixView.waveLines.size(); i++) {
                            EvneLixView.WaveLine waveLine = evneLixView.waveLines.get(i);
                            if (waveLine != null) {
                                SparseArray<EvneLixView.WavePoint> points = waveLine.points;
                                if (points != null) {
                                    float factor = 0.6F;
                                    // Indices 25 through 41 are scaled by 0.7, all others by 0.6.
                                    if (i >= 25 && i < 42) {
                                        factor = 0.7F;
                                    }
                                    EvneLixView.WavePoint point = points.valueAt(0);
                                    // Only the first point is used: amplitude × fraction ×
                                    // maxHeight × factor × heightScale, truncated to int.
                                    // Amplitude 0.5, fraction 1, maxHeight 100, factor 0.7 and
                                    // heightScale 1 give 35; fraction 0 gives 0 for every line.
                                    evneLixView.waveData.setValueAt(i,
                                            (int) (point.amplitude * floatValue * evneLixView.maxHeight * factor * evneLixView.heightScale));
                                }
                            }
                        }
                        // Reached only if the loop finishes; an exception part way leaves earlier
                        // slots updated and skips this redraw.
                        evneLixView.invalidate();
                    }
                } catch (Exception e) {
                    Logger2.error("EvneLixView", "startResumeAnimator.onAnimationUpdate, throws Exception:" + e);
                }
                return;
            }
        }
    }
}
