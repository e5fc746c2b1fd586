/*
 * Reacts to a result passed to onResult and updates a radar chart held by the fragment, choosing
 * the work by the result's type. A List replaces the values of the data set this object was built
 * with and redraws. A Float fades that line's stroke and fill by the given fraction. Any other
 * value builds a second "before" data set from the lower of the fragment's left and right lines,
 * adds it to the chart and plays a chain of value animators fed to a GoldInAnimatorListener. The
 * state it shares with the fragment is held in fields such as cachedRadarEntries,
 * beforeLineDataSet, leftEntries, beforeEntries, selectedCurveType and activeAnimator.
 */
package app.hearing2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Paint;

import app.dispatch2.AnimationInterpolators;
import app.utils.Logger2;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ChartDataUpdater implements ResultCallback {
    public final HearingEnhancementDetectCompleteFragment fragment;
    public final RadarDataSet dataSet;
    /**
     * Fill alpha at full strength for the Float case, taken from the constructor's width argument;
     * with scale 200 and a Float of 0.5 the fill alpha becomes 100.
     */
    public final int scale;
    /** The line's own colour, which the updates keep. */
    public final int color;

    @Override
    public final void onResult(Object obj) {
        HearingEnhancementDetectCompleteFragment fragment = this.fragment;
        RadarDataSet chartDataSet = this.dataSet;
        int intValue = this.scale;
        float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
        Objects.requireNonNull(fragment);
        if (obj instanceof List) {
            chartDataSet.setColor(this.color);
            List<RadarEntry> list = (List) obj;
            chartDataSet.setValues(list);
            chartDataSet.notifyDataSetChanged();
            fragment.radarChart.invalidate();
        } else if (obj instanceof Float) {
            float floatValue = ((Float) obj).floatValue();
            // The stroke alpha peaks at 127 when the fraction is 1, and the int cast truncates:
            // 127.5 * 0.5 = 63.75 gives 63.
            chartDataSet.setColor(this.color, (int) (127.5f * floatValue));
            chartDataSet.setFillAlpha((int) (intValue * floatValue));
            fragment.radarChart.invalidate();
        } else {
            // Reached for null and for any type other than List or Float; if the default entries
            // are null or empty, nothing at all happens.
            List<RadarEntry> list = HearingEnhancementDetectCompleteFragment.DEFAULT_RADAR_ENTRIES;
            if (list != null && !list.isEmpty()) {
                List<RadarEntry> leftLine = fragment.leftLineEntries;
                List<RadarEntry> rightLine = fragment.rightLineEntries;
                int[] lowBandIndexes = HearingEnhanceUtils.lowBandIndexes;
                List<RadarEntry> lowerEntries = null;
                // The lower line is built only when both lines exist and have the same size;
                // otherwise lowerEntries stays null and the default entries are used instead.
                if (!(leftLine == null || rightLine == null || leftLine.size() != rightLine.size())) {
                    lowerEntries = new ArrayList<>();
                    // keep the lower of the left and right values at each point
                    for (int i = 0; i < leftLine.size(); i++) {
                        // The comparison is strict, so on a tie the left entry wins; left 30 and
                        // right 20 gives 20.
                        RadarEntry lower = leftLine.get(i).getY() > rightLine.get(i).getY() ? rightLine.get(i) : leftLine.get(i);
                        // Each new entry carries only the Y value of the chosen point.
                        lowerEntries.add(new RadarEntry(lower.getY()));
                    }
                }
                // A null here is significant, because the animation below adds its last step only
                // when cached entries exist.
                fragment.cachedRadarEntries = lowerEntries;
                RadarDataSet newDataSet = new RadarDataSet(lowerEntries == null ? list : lowerEntries, (String) null);
                fragment.beforeLineDataSet = newDataSet;
                // The before line uses one fixed colour for both its stroke and its fill.
                newDataSet.setColor(-13971071);
                RadarDataSet baseSet = fragment.beforeLineDataSet;
                baseSet.setFillColor(-13971071);
                RadarDataSet baseSet2 = fragment.beforeLineDataSet;
                // The cast truncates 25.5 to 25, which gives a faint fill.
                baseSet2.setFillAlpha((int) 25.5f);
                baseSet2.setValueColors(null);
                baseSet2.setHighlightEnabled(false);
                RadarDataSet baseSet3 = fragment.beforeLineDataSet;
                baseSet3.setLineWidth(1.6f);
                RadarDataSet baseSet4 = fragment.beforeLineDataSet;
                baseSet4.setDrawFilled(true);
                baseSet4.setDrawValues(false);
                fragment.radarChart.getRenderer().getPaintRender().setStrokeCap(Paint.Cap.ROUND);
                fragment.radarChart.getRenderer().getPaintRender().setStrokeJoin(Paint.Join.ROUND);
                RadarData chartData = (RadarData) fragment.radarChart.getData();
                // With no chart data yet, a RadarData holding only this set is created; otherwise
                // the set is appended, so each pass through this branch adds one more set.
                if (chartData == null) {
                    chartData = new RadarData(fragment.beforeLineDataSet);
                } else {
                    RadarDataSet dataSet2 = fragment.beforeLineDataSet;
                    if (dataSet2 != null) {
                        chartData.addDataSet(dataSet2);
                    }
                }
                fragment.radarChart.setData(chartData);
                // The left and before copies of the default entries are made only on the first
                // pass; later passes keep the lists that already exist.
                if (fragment.leftEntries == null) {
                    fragment.leftEntries = new ArrayList<>();
                    fragment.beforeEntries = new ArrayList<>();
                    fragment.leftEntries.addAll(list);
                    fragment.beforeEntries.addAll(list);
                }
                RadarDataSet goldDataSet = fragment.beforeLineDataSet;
                List<RadarEntry> entries = HearingEnhancementDetectCompleteFragment.DEFAULT_RADAR_ENTRIES;
                if (goldDataSet == null || entries == null) {
                    Logger2.w("HearingEnhancementDetectCompleteFragment", "startGoldInAnimator. dataSet: " + goldDataSet + ", entries: " + entries);
                } else if (1 == fragment.chartMode) {
                    Logger2.w("HearingEnhancementDetectCompleteFragment", "startGoldInAnimator. MODE_BEFORE mode, abort GoldInAnimator");
                    fragment.updateRadarData(false);
                } else {
                    // Records the fill alpha just set (25), and the same value is handed to the
                    // ChartUpdateCallback.
                    fragment.selectedCurveType = goldDataSet.getFillAlpha();
                    List<RadarEntry> cachedEntries = fragment.cachedRadarEntries;
                    ChartUpdateCallback updateCallback = new ChartUpdateCallback(fragment, goldDataSet, fragment.selectedCurveType);
                    int[] bandIndexes = HearingEnhanceUtils.lowBandIndexes;
                    GoldInAnimatorListener goldInListener = new GoldInAnimatorListener(entries, cachedEntries, updateCallback);
                    // The steps play one after another: 0→1 over 667 ms, a constant 1 over 583 ms,
                    // 1→0 over 833 ms and 0→1 over 833 ms. That totals 2916 ms, or 3916 ms when
                    // the final 1000 ms step is added.
                    AnimatorSet animatorSet = new AnimatorSet();
                    ValueAnimator goldInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    goldInAnimator.setDuration(667);
                    AnimationInterpolators.setPathInterpolator(0.81f, 0.0f, 0.67f, 1.0f, goldInAnimator);
                    goldInAnimator.addUpdateListener(goldInListener);
                    // Produces a constant 1 for its whole duration, so the listener keeps
                    // receiving the full value during the hold.
                    ValueAnimator holdAnimator = ValueAnimator.ofFloat(1.0f, 1.0f);
                    holdAnimator.setDuration(667 - 84);
                    holdAnimator.addUpdateListener(goldInListener);
                    ValueAnimator morph1Animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    morph1Animator.setDuration(833);
                    morph1Animator.addUpdateListener(goldInListener);
                    AnimationInterpolators.setPathInterpolator(0.17f, 0.0f, 0.83f, 1.0f, morph1Animator);
                    ValueAnimator morph2Animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    morph2Animator.setDuration(833);
                    morph2Animator.addUpdateListener(goldInListener);
                    AnimationInterpolators.setPathInterpolator(0.17f, 0.0f, 0.83f, 1.0f, morph2Animator);
                    // The final step is added only when the lower left/right line was built.
                    if (cachedEntries != null) {
                        ValueAnimator finalAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // Stores this animator's hash code in a shared static field before the set
                        // starts.
                        HearingEnhanceUtils.lastIndex = finalAnimator.hashCode();
                        finalAnimator.setDuration(1000L);
                        AnimationInterpolators.setPathInterpolator(0.33f, 0.0f, 0.67f, 1.0f, finalAnimator);
                        finalAnimator.addUpdateListener(goldInListener);
                        animatorSet.playSequentially(goldInAnimator, holdAnimator, morph1Animator, morph2Animator, finalAnimator);
                    } else {
                        animatorSet.playSequentially(goldInAnimator, holdAnimator, morph1Animator, morph2Animator);
                    }
                    animatorSet.start();
                    // Keeps the running set on the fragment so it can be reached after this call
                    // returns.
                    fragment.activeAnimator = animatorSet;
                }
            }
        }
    }

    public ChartDataUpdater(HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment, RadarDataSet radarDataSet, int width) {
        this.fragment = hearingEnhancementDetectCompleteFragment;
        this.dataSet = radarDataSet;
        this.scale = width;
        // The colour is read once at construction, so later alpha changes made through setColor
        // leave the stored base colour unchanged.
        this.color = radarDataSet.getColor();
    }
}
