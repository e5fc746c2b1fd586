/*
 * Lays out a 400 by 400 radar chart with two lines of three points each. It computes the screen
 * point where the renderer places the second line's value on the first spoke, then checks that a
 * RadarHighlighter touch at that point highlights that line and value.
 */
package app.chart.highlight;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A touch on a radar chart highlights the line drawn under it. */
@RunWith(RobolectricTestRunner.class)
public class RadarHighlighterTest {

    @Test
    public void touchOnSecondLineHighlightsIt() {
        RadarChart chart = new RadarChart(RuntimeEnvironment.getApplication());
        // Sized before the data is set, so the centre and factor used below come from a 400 by 400
        // view.
        chart.layout(0, 0, 400, 400);
        RadarDataSet first = new RadarDataSet(Arrays.asList(new RadarEntry(30f), new RadarEntry(60f), new RadarEntry(50f)), "first");
        RadarDataSet second = new RadarDataSet(Arrays.asList(new RadarEntry(40f), new RadarEntry(70f), new RadarEntry(55f)), "second");
        chart.setData(new RadarData(first, second));

        // The second line's point on the first spoke, where the renderer draws it.
        MPPointF point = MPPointF.getInstance(0f, 0f);
        // The point lies (40 minus the axis minimum) times the factor from the centre, along the
        // rotation angle of the first spoke.
        Utils.getPosition(chart.getCenterOffsets(), (40f - chart.getYChartMin()) * chart.getFactor(), chart.getRotationAngle(), point);

        Highlight highlight = new RadarHighlighter(chart).getHighlight(0, point.x, point.y);

        // Index 1 is the second data set: its 40 lies at the touch, while the first line's 30 on
        // the same spoke sits nearer the centre.
        assertEquals(1, highlight.dataSetIndex);
        assertEquals(40f, highlight.y, 0f);
    }
}
