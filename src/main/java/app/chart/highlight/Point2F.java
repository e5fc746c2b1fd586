/*
 * Final class whose constructor takes x and y coordinates and declares no fields.
 */
package app.chart.highlight;

public final class Point2F {

    public Point2F(float x, float y) {
    }

}
