/*
 * Handles one of two kinds of async result, picked by a type code. Type 0 takes a SetCommandResult
 * for the lost-remind preference on FindDeviceFragment and reverts that preference when the
 * command status is nonzero. Any other type takes a list of DataPoint values for
 * HearingEnhancementDetectCompleteFragment. It orders them by the fragment's FREQUENCIES and
 * builds a filled RadarDataSet, which it appends to the fragment's radar chart before starting an
 * entrance animation. The flag picks the left (true) or right (false) line, and with it the
 * colors, the fragment fields written and the animation timing.
 */
package app.finddevice;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.oplus.melody.component.discovery.AnimationUpdateListener;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import app.animation.AnimatorUpdateHandler;
import app.hearing2.ChartDataUpdater;
import app.hearing2.HearingEnhanceUtils;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.RightInAnimatorListener;
import app.hearing2.RightInAnimatorListener2;
import app.task.ValueConsumer;
import app.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class DetectionResultConsumer implements Consumer {

    /**
     * Selects the branch accept runs: 0 for the find-device command result, every other value for
     * the radar line.
     */
    public final int type;

    /**
     * Cast in accept to FindDeviceFragment or HearingEnhancementDetectCompleteFragment according
     * to type; a fragment of the other kind throws ClassCastException there.
     */
    public final Object target;
    /**
     * For type 0 this is the checked value that was requested; otherwise true draws the left line
     * and false the right one.
     */
    public final boolean flag;

    public DetectionResultConsumer(Fragment fragment, boolean flag, int type) {
        this.type = type;
        this.target = fragment;
        this.flag = flag;
    }

    /**
     * obj must be a SetCommandResult when type is 0 and a List of DataPoint otherwise, or the
     * casts below throw.
     */
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                FindDeviceFragment findDeviceFragment = (FindDeviceFragment) this.target;
                boolean checked = this.flag;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                ArrayList<String> arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
                Objects.requireNonNull(findDeviceFragment);
                // A nonzero status counts as failure, and the preference is set to the opposite of
                // the requested value so it shows the value it had before the request.
                if (setCommandResult.getSetCommandStatus() != 0) {
                    findDeviceFragment.mLostRemindPreference.setChecked(!checked);
                    Logger2.info("FindDeviceFragment", "set safe remind mode failed ");
                    return;
                }
                Logger2.info("FindDeviceFragment", "set safe remind mode succeed ");
                return;
            default:
                HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment = (HearingEnhancementDetectCompleteFragment) this.target;
                boolean isBefore = this.flag;
                List list = (List) obj;
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                Objects.requireNonNull(hearingEnhancementDetectCompleteFragment);
                Logger2.debug("HearingEnhancementDetectCompleteFragment", "drawDetectionLine.thenAccept, dataPointList: " + list);
                // A null or empty list draws nothing and leaves every fragment field as it was.
                if (list != null && !list.isEmpty()) {
                    ArrayList<RadarEntry> entries = new ArrayList<>();
                    // The outer loop runs over FREQUENCIES and the inner one over the points, so
                    // entries follow the fixed frequency order rather than the list order. A point
                    // whose x matches no frequency is dropped, and a repeated x adds one entry per
                    // point. Example: FREQUENCIES [500, 1000] with points (1000, 20) and (500, 10)
                    // gives entries [10, 20].
                    Iterator frequencyIterator = HearingEnhancementDetectCompleteFragment.FREQUENCIES.iterator();
                    while (frequencyIterator.hasNext()) {
                        Float frequency = (Float) frequencyIterator.next();
                        Iterator pointIterator = list.iterator();
                        while (pointIterator.hasNext()) {
                            DataPoint dataPoint = (DataPoint) pointIterator.next();
                            // Exact float equality, so x must equal the frequency value exactly to
                            // be kept.
                            if (frequency.floatValue() == dataPoint.getX()) {
                                entries.add(new RadarEntry((float) dataPoint.getY()));
                            }
                        }
                    }
                    RadarDataSet chartDataSet = null;
                    // If no point matched, chartDataSet stays null, the chart is not touched and
                    // the left or right data set field is set to null below.
                    if (!entries.isEmpty()) {
                        RadarDataSet dataSet = new RadarDataSet(entries, null);
                        dataSet.setValueColors(null);
                        dataSet.setHighlightEnabled(false);
                        dataSet.setLineWidth(1.3f);
                        dataSet.setDrawFilled(true);
                        dataSet.setDrawValues(false);
                        // 25.5f truncates to 25 on the 0 to 255 alpha scale, about 10% fill
                        // opacity.
                        dataSet.setFillAlpha((int) 25.5f);
                        if (isBefore) {
                            hearingEnhancementDetectCompleteFragment.leftLineEntries = entries;
                            dataSet.setColor(2133058976);
                            dataSet.setFillColor(-14424672);
                            // These two lists are created and seeded with a copy of the entries
                            // only while rightEntries is null; later left results replace
                            // leftLineEntries but leave them as they are.
                            if (hearingEnhancementDetectCompleteFragment.rightEntries == null) {
                                hearingEnhancementDetectCompleteFragment.rightEntries = new ArrayList<>();
                                hearingEnhancementDetectCompleteFragment.leftAnimEntries = new ArrayList<>();
                                hearingEnhancementDetectCompleteFragment.rightEntries.addAll(entries);
                                hearingEnhancementDetectCompleteFragment.leftAnimEntries.addAll(entries);
                            }
                        } else {
                            hearingEnhancementDetectCompleteFragment.rightLineEntries = entries;
                            dataSet.setColor(2130732799);
                            dataSet.setFillColor(-16750849);
                            // Same rule for the right line: extraEntries and rightAnimEntries are
                            // seeded only on the first right result.
                            if (hearingEnhancementDetectCompleteFragment.extraEntries == null) {
                                hearingEnhancementDetectCompleteFragment.extraEntries = new ArrayList<>();
                                hearingEnhancementDetectCompleteFragment.rightAnimEntries = new ArrayList<>();
                                hearingEnhancementDetectCompleteFragment.extraEntries.addAll(entries);
                                hearingEnhancementDetectCompleteFragment.rightAnimEntries.addAll(entries);
                            }
                        }
                        // The first data set creates the RadarData and later ones are appended to
                        // it, so the left and right lines share one chart data object.
                        RadarData chartData = (RadarData) hearingEnhancementDetectCompleteFragment.radarChart.getData();
                        if (chartData == null) {
                            chartData = new RadarData(dataSet);
                        } else {
                            chartData.addDataSet(dataSet);
                        }
                        hearingEnhancementDetectCompleteFragment.radarChart.setData(chartData);
                        chartDataSet = dataSet;
                    }
                    if (isBefore) {
                        hearingEnhancementDetectCompleteFragment.leftLineDataSet = chartDataSet;
                        if (chartDataSet != null) {
                            // ValueConsumer receives the new data set and its fill alpha, read
                            // here before any animation has run.
                            ValueConsumer messageDispatcher = new ValueConsumer(hearingEnhancementDetectCompleteFragment, chartDataSet, chartDataSet.getFillAlpha());
                            int[] lowBandIndexes = HearingEnhanceUtils.lowBandIndexes;
                            AnimatorSet animatorSet = new AnimatorSet();
                            // Two animators run together: a progress value from 0.13 to 1 over
                            // 1167 ms on a cubic curve, driving RightInAnimatorListener with the
                            // entries, and a 0 to 1 fade over 167 ms through
                            // AnimatorUpdateHandler.
                            ValueAnimator progressAnimator = ValueAnimator.ofFloat(0.13f, 1.0f);
                            progressAnimator.setDuration(1167L);
                            progressAnimator.setInterpolator(new PathInterpolator(0.17f, 0.12f, 0.1f, 1.0f));
                            progressAnimator.addUpdateListener(new RightInAnimatorListener(entries, messageDispatcher));
                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                            alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                            alphaAnimator.setDuration(167L);
                            alphaAnimator.addUpdateListener(new AnimatorUpdateHandler(messageDispatcher, 1));
                            animatorSet.playTogether(progressAnimator, alphaAnimator);
                            animatorSet.start();
                            return;
                        }
                        return;
                    }
                    hearingEnhancementDetectCompleteFragment.rightLineDataSet = chartDataSet;
                    if (chartDataSet != null) {
                        // The right line uses ChartDataUpdater in place of ValueConsumer and a
                        // 1250 ms progress animation.
                        ChartDataUpdater chartDataUpdater = new ChartDataUpdater(hearingEnhancementDetectCompleteFragment, chartDataSet, chartDataSet.getFillAlpha());
                        int[] lowBandIndexes2 = HearingEnhanceUtils.lowBandIndexes;
                        AnimatorSet animatorSet2 = new AnimatorSet();
                        ValueAnimator progressAnimator2 = ValueAnimator.ofFloat(0.13f, 1.0f);
                        progressAnimator2.setDuration(1250L);
                        progressAnimator2.setInterpolator(new PathInterpolator(0.17f, 0.12f, 0.1f, 1.0f));
                        progressAnimator2.addUpdateListener(new RightInAnimatorListener(entries, chartDataUpdater));
                        ValueAnimator alphaAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                        alphaAnimator2.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                        alphaAnimator2.setDuration(167L);
                        alphaAnimator2.addUpdateListener(new AnimationUpdateListener(chartDataUpdater, 1));
                        animatorSet2.playTogether(progressAnimator2, alphaAnimator2);
                        // AnimatorSet.setDuration applies to every child animator, so here the 167
                        // ms fade is stretched to 1250 ms as well.
                        animatorSet2.setDuration(1250L);
                        // Only the right line gets a listener for the set's lifecycle callbacks.
                        animatorSet2.addListener(new RightInAnimatorListener2(chartDataUpdater));
                        animatorSet2.start();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
