/*
 * Holds a chart highlight's x value, y value and data set index; toString reports them along with
 * a fixed stack index of -1.
 */
package app.chart.highlight;

public class Highlight {
    public int dataSetIndex;
    public float touchX;
    public float touchY;
    public float x = Float.NaN;
    public float y = Float.NaN;

    public Highlight(float x, float y, float touchX, float touchY, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + this.x + ", y: " + this.y + ", dataSetIndex: " + this.dataSetIndex + ", stackIndex (only stacked barentry): " + -1;
    }
}
