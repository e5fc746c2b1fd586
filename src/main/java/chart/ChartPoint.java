/*
 * Chart code reads each data point only through these two double getters.
 */
package chart;

/**
 * A point of a chart's data: its x and y values.
 */
public interface ChartPoint {
    double getX();

    double getY();
}
