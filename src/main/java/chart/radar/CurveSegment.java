package chart.radar;

import c5.c_2;

/**
 * 定义了可以组成一个曲线的四个点。
 */
public class CurveSegment {
    /**
     * A and B lie on edge start→end; next is the following segment's A.
     */
    public c_2 pointA;
    public c_2 pointB;
    public c_2 end;
    public c_2 next;
}
