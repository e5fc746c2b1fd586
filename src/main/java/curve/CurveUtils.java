/*
 * Builds sampled points of a hearing curve as cubic Hermite segments. Each end is given as {x, y,
 * slope}. Samples are evenly spaced in x between the ends, both included. appendAll joins the
 * sampled lists into one curve.
 */
package curve;

import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the points of a hearing curve from its segments. A segment is given by its two end points,
 * each as {x, y, slope}; the curve between them is the cubic Hermite curve through both points with
 * those slopes.
 */
public final class CurveUtils {
    private CurveUtils() {
    }

    /**
     * Returns {@code count} points (at least the two end points) evenly spaced in x from start to
     * end, both included.
     */
    public static List<DataPoint> interpolate(double[] start, double[] end, int count) {
        // Asking for 0 or 1 points still yields the two end points, and it keeps the division by n
        // - 1 below away from zero.
        int n = Math.max(2, count);
        List<DataPoint> points = new ArrayList<>(n);
        double dx = end[0] - start[0];
        for (int i = 0; i < n; i++) {
            // t runs from 0 to 1. For n = 3 it takes the values 0, 0.5 and 1.
            double t = i / (double) (n - 1);
            double t2 = t * t;
            double t3 = t2 * t;
            // Slopes are multiplied by dx because t is normalised. Example: start {0,10,0} and end
            // {2,20,0} at t = 0.5 gives 0.5*10 + 0.5*20 = 15.
            double y = (2 * t3 - 3 * t2 + 1) * start[1] + (t3 - 2 * t2 + t) * dx * start[2]
                    + (-2 * t3 + 3 * t2) * end[1] + (t3 - t2) * dx * end[2];
            // Continuing the example, the middle point is at x = 1, so the three points are
            // (0,10), (1,15) and (2,20).
            points.add(new DataPoint(start[0] + t * dx, y));
        }
        return points;
    }

    /** Appends all of {@code from} to {@code to}. */
    public static void appendAll(List to, List from) {
        to.addAll(from);
    }
}
