/*
 * A read-only point whose x and y are doubles.
 */
package chart.radar;

/**
 * 定义坐标点.
 */
public interface Coordinate {
    double getX();

    double getY();
}
