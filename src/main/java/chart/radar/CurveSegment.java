/*
 * One piece of a rounded outline, made of the points pointA, pointB, end and next.
 */
package chart.radar;

import com.github.mikephil.charting.utils.MPPointF;

/**
 * 定义了可以组成一个曲线的四个点。
 */
public class CurveSegment {
    public MPPointF pointA;
    public MPPointF pointB;
    public MPPointF end;
    public MPPointF next;
}
