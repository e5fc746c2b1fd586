/*
 * Drives per-frame animation updates, with the integer kind fixed at construction choosing one of
 * three behaviours. Kind 0 fades a list of views. Kind 1 hands the raw animated value to a
 * callback. Any other kind interpolates three radar-chart curves on a fragment and redraws the
 * chart. The target is cast on each update before any try block, so a target of the wrong type for
 * its kind throws out of onAnimationUpdate rather than being logged.
 */
package com.oplus.melody.component.discovery;

import android.animation.ValueAnimator;
import android.view.View;

import com.github.mikephil.charting.data.RadarEntry;
import app.hearing2.HearingEnhanceUtils;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.ResultCallback;
import app.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Selects the branch: 0 and 1 have their own cases, and every other value takes the default
     * chart-reset branch.
     */
    public final int kind;
    /**
     * Must match the kind: a List of View for 0, a ResultCallback (possibly null) for 1, and a
     * HearingEnhancementDetectCompleteFragment otherwise.
     */
    public final Object target;

    public AnimationUpdateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                List views = (List) this.target;
                Iterator it = views.iterator();
                while (it.hasNext()) {
                    View view = (View) it.next();
                    // A null animated value leaves that view's alpha unchanged; a non-null value
                    // must be a Float or the cast below throws, since this branch has no try
                    // block.
                    if (valueAnimator.getAnimatedValue() != null) {
                        view.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    }
                }
                return;
            case 1:
                ResultCallback resultCallback = (ResultCallback) this.target;
                int[] lowBands = HearingEnhanceUtils.lowBandIndexes;
                try {
                    Object animatedValue = valueAnimator.getAnimatedValue();
                    // With a null callback the value is read and then dropped, so the animation
                    // runs with no visible effect.
                    if (resultCallback != null) {
                        resultCallback.onResult(animatedValue);
                        return;
                    }
                    return;
                } catch (Exception exception) {
                    Logger2.error("EnhanceDataUtils", "startRightInAnimator rightAlphaAnimator throws Exception:" + exception);
                    return;
                }
            default:
                HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment = (HearingEnhancementDetectCompleteFragment) this.target;
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                // A null fragment fails here, outside the try, so the error leaves
                // onAnimationUpdate instead of being logged.
                Objects.requireNonNull(hearingEnhancementDetectCompleteFragment);
                try {
                    Object resetValue = valueAnimator.getAnimatedValue();
                    // Null or non-Float values skip every curve and the invalidate, leaving the
                    // chart as drawn on the previous frame.
                    if (resetValue instanceof Float) {
                        float floatValue = ((Float) resetValue).floatValue();
                        // interpolate each curve (before, left, right) from its start entries towards
                        // its target entries
                        if (!(hearingEnhancementDetectCompleteFragment.beforeEntries == null || hearingEnhancementDetectCompleteFragment.beforeLineDataSet == null)) {
                            List entries = new ArrayList();
                            // Each point is start + (target - start) * fraction; for example,
                            // start 20, target 60 and fraction 0.25 give 20 + 40 * 0.25 = 30. The
                            // loop runs over the target list, so a shorter start list throws
                            // IndexOutOfBoundsException, which the catch below logs.
                            for (int i = 0; i < hearingEnhancementDetectCompleteFragment.beforeEntries.size(); i++) {
                                RadarEntry targetEntry = (RadarEntry) hearingEnhancementDetectCompleteFragment.beforeEntries.get(i);
                                RadarEntry startEntry = (RadarEntry) hearingEnhancementDetectCompleteFragment.beforeRadarEntries.get(i);
                                entries.add(new RadarEntry(((targetEntry.getY() - startEntry.getY()) * floatValue) + startEntry.getY()));
                            }
                            // The interpolated values replace the contents of leftEntries as well
                            // as the data set, so that list always mirrors the last frame drawn
                            // for this curve.
                            hearingEnhancementDetectCompleteFragment.leftEntries.clear();
                            hearingEnhancementDetectCompleteFragment.leftEntries.addAll(entries);
                            hearingEnhancementDetectCompleteFragment.beforeLineDataSet.setValues(entries);
                            hearingEnhancementDetectCompleteFragment.beforeLineDataSet.notifyDataSetChanged();
                        }
                        // The second curve pairs leftAnimEntries with behindRadarEntries as start
                        // values, and mirrors its result into rightEntries.
                        if (!(hearingEnhancementDetectCompleteFragment.leftAnimEntries == null || hearingEnhancementDetectCompleteFragment.leftLineDataSet == null)) {
                            List entries = new ArrayList();
                            for (int i = 0; i < hearingEnhancementDetectCompleteFragment.leftAnimEntries.size(); i++) {
                                RadarEntry targetEntry = (RadarEntry) hearingEnhancementDetectCompleteFragment.leftAnimEntries.get(i);
                                RadarEntry startEntry = (RadarEntry) hearingEnhancementDetectCompleteFragment.behindRadarEntries.get(i);
                                entries.add(new RadarEntry(((targetEntry.getY() - startEntry.getY()) * floatValue) + startEntry.getY()));
                            }
                            hearingEnhancementDetectCompleteFragment.rightEntries.clear();
                            hearingEnhancementDetectCompleteFragment.rightEntries.addAll(entries);
                            hearingEnhancementDetectCompleteFragment.leftLineDataSet.setValues(entries);
                            hearingEnhancementDetectCompleteFragment.leftLineDataSet.notifyDataSetChanged();
                        }
                        // The third curve pairs rightAnimEntries with behindEntries, and mirrors
                        // its result into extraEntries.
                        if (!(hearingEnhancementDetectCompleteFragment.rightAnimEntries == null || hearingEnhancementDetectCompleteFragment.rightLineDataSet == null)) {
                            List entries = new ArrayList();
                            for (int i = 0; i < hearingEnhancementDetectCompleteFragment.rightAnimEntries.size(); i++) {
                                RadarEntry targetEntry = (RadarEntry) hearingEnhancementDetectCompleteFragment.rightAnimEntries.get(i);
                                RadarEntry startEntry = (RadarEntry) hearingEnhancementDetectCompleteFragment.behindEntries.get(i);
                                entries.add(new RadarEntry(((targetEntry.getY() - startEntry.getY()) * floatValue) + startEntry.getY()));
                            }
                            hearingEnhancementDetectCompleteFragment.extraEntries.clear();
                            hearingEnhancementDetectCompleteFragment.extraEntries.addAll(entries);
                            hearingEnhancementDetectCompleteFragment.rightLineDataSet.setValues(entries);
                            hearingEnhancementDetectCompleteFragment.rightLineDataSet.notifyDataSetChanged();
                        }
                        // One invalidate after all three curves gives a single redraw per frame; a
                        // curve whose list or data set is null keeps its earlier values.
                        hearingEnhancementDetectCompleteFragment.radarChart.invalidate();
                        return;
                    }
                    return;
                } catch (Exception exception) {
                    Logger2.error("HearingEnhancementDetectCompleteFragment", "startResetDataAnimator value update listener throws Exception:" + exception);
                    return;
                }
        }
    }
}
