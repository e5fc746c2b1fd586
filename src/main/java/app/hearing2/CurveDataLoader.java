/*
 * Builds the chart points for one ear's detection curve and records each frequency's level in the
 * fragment's left or right curve map. When the fragment's frequency type is 2, values and then
 * altValues are read in groups of six, and each group becomes interpolated DataPoints. The
 * combined points are then sampled at each entry of FREQUENCY_ARRAY in one forward walk. Each
 * sampled level is forced to zero or below, divided by that frequency's FREQUENCY_GAIN_MAP entry
 * after scaling by 10, shifted up by 10 and floored at 2.
 */
package app.hearing2;

import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import app.utils.Logger2;
import curve.CurveUtils;
import app.common2.StringUtils;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class CurveDataLoader implements Supplier {
    public final HearingEnhancementDetectCompleteFragment chart;
    public final List values;
    public final List altValues;
    /**
     * Chooses whether sampled levels go to leftCurveMap (true) or rightCurveMap (false).
     */
    public final boolean leftChannel;

    public CurveDataLoader(HearingEnhancementDetectCompleteFragment chart, List values, List altValues, boolean leftChannel) {
        this.chart = chart;
        this.values = values;
        this.altValues = altValues;
        this.leftChannel = leftChannel;
    }

    @Override
    public final Object get() {
        HearingEnhancementDetectCompleteFragment fragment = this.chart;
        List points = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        // Position in FREQUENCY_ARRAY; it only advances once the current frequency has produced an
        // output point.
        int frequencyIndex = 0;
        // Only frequency type 2 produces points; any other type leaves the list empty and the method
        // returns an empty result.
        if (fragment.freqType == 2) {
            // every six values describe a start point and an end point of a curve segment
            int index = 0;
            // The index grows by six on each pass, so the modulo check always holds; the list size
            // must be a multiple of six, or the last group reads past the end and get throws.
            while (index < values.size()) {
                if (index % 6 == 0) {
                    double[] start = new double[3];
                    double[] end = new double[3];
                    start[0] = ((Float) values.get(index++)).floatValue();
                    start[1] = ((Float) values.get(index++)).floatValue();
                    start[2] = ((Float) values.get(index++)).floatValue();
                    end[0] = ((Float) values.get(index++)).floatValue();
                    end[1] = ((Float) values.get(index++)).floatValue();
                    end[2] = ((Float) values.get(index++)).floatValue();
                    // Each pair goes with the fragment's samplingFrequency to
                    // CurveUtils.interpolate, and the result is appended, so points follow the
                    // order of the groups, with altValues' points after those of values.
                    CurveUtils.appendAll(points, CurveUtils.interpolate(start, end, fragment.samplingFrequency));
                }
            }
            if (!CollectionUtils.isEmpty(altValues)) {
                int altIndex = 0;
                while (altIndex < altValues.size()) {
                    if (altIndex % 6 == 0) {
                        double[] start = new double[3];
                        double[] end = new double[3];
                        start[0] = ((Float) altValues.get(altIndex++)).floatValue();
                        start[1] = ((Float) altValues.get(altIndex++)).floatValue();
                        start[2] = ((Float) altValues.get(altIndex++)).floatValue();
                        end[0] = ((Float) altValues.get(altIndex++)).floatValue();
                        end[1] = ((Float) altValues.get(altIndex++)).floatValue();
                        end[2] = ((Float) altValues.get(altIndex++)).floatValue();
                        CurveUtils.appendAll(points, CurveUtils.interpolate(start, end, fragment.samplingFrequency));
                    }
                }
            }
        }
        // The loop stops when either the curve points or the frequencies run out, so frequencies
        // beyond the last curve point get neither an output point nor a map entry.
        ArrayList result;
        if (!points.isEmpty()) {
            result = new ArrayList<>();
            int pointIndex = 0;
            float[] frequencies;
            // Each pass either steps to the next curve point while that point still lies below the
            // frequency, or emits one output point and moves to the next frequency; the walk never
            // goes back, so it relies on ascending x values.
            do {
                frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                Float frequency = frequencies[frequencyIndex];
                DataPoint point = (DataPoint) points.get(pointIndex);
                if (frequency.floatValue() > point.getX()) {
                    pointIndex++;
                } else {
                    // When the first curve point already lies at or beyond the frequency, there is
                    // no earlier neighbour, so that point's level is used.
                    if (pointIndex == 0) {
                        double db;
                        if (point.getY() > 0.0) {
                            db = -point.getY();
                        } else {
                            db = point.getY();
                        }
                        double scaled = db * 10.0;
                        // Example: a level of -3 with a gain entry of 5 gives -30 / 5 + 10 = 4; a
                        // level of -10 gives -10, which is raised to 2. A frequency missing from
                        // FREQUENCY_GAIN_MAP makes the unboxing throw.
                        double y = scaled / ((Float) HearingEnhancementDetectCompleteFragment.FREQUENCY_GAIN_MAP.get(frequency)).floatValue() + 10.0;
                        double clampedY = y < 2.0 ? 2.0 : y;
                        result.add(new DataPoint(frequency.floatValue(), clampedY));
                        if (leftChannel) {
                            fragment.leftCurveMap.put(frequency, db);
                        } else {
                            fragment.rightCurveMap.put(frequency, db);
                        }
                    } else {
                        // take the value of whichever neighbouring point lies closer to the frequency
                        DataPoint previousPoint = (DataPoint) points.get(pointIndex - 1);
                        double db;
                        // On equal distances the current point is taken. Example: frequency 1000
                        // between points at 900 and 1200 takes the level of the point at 900.
                        if (Math.abs(frequency.floatValue() - previousPoint.getX()) < Math.abs(frequency.floatValue() - point.getX())) {
                            db = previousPoint.getY();
                        } else {
                            db = point.getY();
                        }
                        if (db > 0.0) {
                            db = -db;
                        }
                        double scaled = db * 10.0;
                        double y = scaled / ((Float) HearingEnhancementDetectCompleteFragment.FREQUENCY_GAIN_MAP.get(frequency)).floatValue() + 10.0;
                        if (y < 2.0) {
                            y = 2.0;
                        }
                        result.add(new DataPoint(frequency.floatValue(), y));
                        if (leftChannel) {
                            fragment.leftCurveMap.put(frequency, db);
                        } else {
                            fragment.rightCurveMap.put(frequency, db);
                        }
                    }
                    frequencyIndex++;
                }
            } while (pointIndex < points.size() && frequencyIndex < frequencies.length);
        } else {
            result = new ArrayList<>();
        }
        // Logs the elapsed milliseconds for the whole build.
        Logger2.debug("HearingEnhancementDetectCompleteFragment",
                StringUtils.newBuilder("drawDetectionLine, cost time: ").append(System.currentTimeMillis() - startTime)
                .toString());
        return result;
    }
}
