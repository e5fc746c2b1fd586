package chart.radar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import b5.h_2;

import c5.c_2;
import c5.e;
import c5.f_2;

import java.util.ArrayList;
import java.util.List;

import u4.d_2;

public class RadarChartRenderer extends h_2 {
    /**
     * Below 0.01 in magnitude the shape is a straight polygon; otherwise each corner is rounded,
     * with tension as the cut-back length along each edge.
     */
    public float tension = 0;

    public RadarChartRenderer(d_2 chart, t4.a_2 animator,
                              f_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);

    }

    @Override
    public void n(Canvas canvas, z4.h_2 dataSet, int mostEntries) {
        float sliceangle = g.getSliceAngle();
        float factor = g.getFactor();
        c_2 center = g.getCenterOffsets();
        Path surface = j;
        surface.reset();
        List<c_2> listPoint = null;
        c_2 pOut = null;
        if (Math.abs(tension) < 0.01) {
            int startIndex = 0;
            int endIndex = dataSet.T();
            pOut = c_2.b(0, 0);
            boolean hasMovedToPoint = false;
            // One pOut is reused for every entry because each point goes into the path
            // immediately.
            for (int j = startIndex; j < endIndex; j++) {
                c.setColor(dataSet.g0(j));

                e.g(center, (dataSet.Z(j).getY() - g.getYChartMin()) * factor * 1.0f, g.getRotationAngle() + (sliceangle * j * 1.0f), pOut);

                // NaN points are skipped. The first valid point starts the path, so a NaN at index
                // 0 does not anchor it elsewhere.
                if (!Float.isNaN(pOut.b)) {
                    if (!hasMovedToPoint) {
                        surface.moveTo(pOut.b, pOut.c);
                        hasMovedToPoint = true;
                    } else
                        surface.lineTo(pOut.b, pOut.c);
                }
            }

            if (dataSet.T() > mostEntries) {
                surface.lineTo(center.b, center.c);
            }

            surface.close();
        } else {
            // Each point needs its own object here, since all are kept until the segments are
            // built.
            listPoint = new ArrayList<>();
            for (int j = 0; j < dataSet.T(); j++) {
                pOut = c_2.b(0, 0);
                e.g(center, (dataSet.Z(j).getY() - g.getYChartMin()) * factor * 1.0f, g.getRotationAngle() + (sliceangle * j * 1.0f), pOut);
                listPoint.add(pOut);
            }

            List<CurveSegment> list = new ArrayList<>();
            // Rounding needs at least three points. With fewer, list stays empty and the path
            // stays reset.
            if (!listPoint.isEmpty() && listPoint.size() >= 3) {
                for (int i = 0; i < listPoint.size(); i++) {
                    CurveSegment segment = null;
                    c_2 start = listPoint.get(i);
                    c_2 end = null;
                    // The last point's edge wraps to the first point, closing the ring.
                    if (i == 0) {
                        end = listPoint.get(i + 1);
                    } else if (i == (listPoint.size() - 1)) {
                        end = listPoint.get(0);
                    } else {
                        end = listPoint.get(i + 1);
                    }
                    segment = new CurveSegment();
                    c_2 pointA = new c_2();
                    c_2 pointB = new c_2();
                    float x1 = start.b, x2 = end.b;
                    float y1 = start.c, y2 = end.c;
                    float dx = x2 - x1;
                    float dy = y2 - y1;
                    //比例因子，计算需要外扩的长度
                    float px = (float) (tension * dx / Math.hypot(dx, dy));
                    float py = (float) (tension * dy / Math.hypot(dx, dy));
                    //设置两个辅助点A,B
                    pointA.b = (x1 + px);
                    pointB.b = (x2 - px);
                    pointA.c = (y1 + py);
                    pointB.c = (y2 - py);

                    segment.pointA = pointA;
                    segment.pointB = pointB;
                    segment.end = end;

                    list.add(segment);
                }

                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        CurveSegment segment = list.get(i);

                        if (i == (list.size() - 1)) {
                            // Each corner becomes a quad from this segment's pointB, bent toward
                            // the vertex end, ending at the next segment's pointA; the last wraps
                            // to the first.
                            segment.next = list.get(0).pointA;
                        } else {
                            segment.next = list.get(i + 1).pointA;
                        }
                    }
                }
            }


            boolean hasMovedToPoint = false;
            if (!list.isEmpty()) {
                for (int j = 0; j < list.size(); j++) {
                    CurveSegment segment = list.get(j);
                    c.setColor(dataSet.g0(j));
                    // Only the first segment moves to its pointA. Later ones continue from the
                    // previous quad, which already ends at their pointA.
                    if (!hasMovedToPoint) {
                        surface.moveTo(segment.pointA.b, segment.pointA.c);
                        surface.lineTo(segment.pointB.b, segment.pointB.c);
                        surface.quadTo(segment.end.b, segment.end.c, segment.next.b, segment.next.c);
                        hasMovedToPoint = true;
                    } else {
                        surface.lineTo(segment.pointB.b, segment.pointB.c);
                        surface.quadTo(segment.end.b, segment.end.c, segment.next.b, segment.next.c);
                    }
                }

                surface.close();
            }
        }
        // Paired with the +30 rotation below, so fill and outline share it and the canvas is left
        // as found.
        canvas.rotate(-30.0f, center.b, center.c);
        if (dataSet.a0()) {
            Drawable drawable = dataSet.Q();
            if (drawable != null) {
                m(canvas, surface, drawable);
            } else {
                l(canvas, surface, dataSet.g(), dataSet.m());
            }
        }


        c.setStrokeWidth(dataSet.x());
        c.setStyle(Paint.Style.STROKE);

        if (!dataSet.a0() || dataSet.m() < 255) {
            canvas.drawPath(surface, c);
        }
        canvas.rotate(30.0f, center.b, center.c);
        // Everything taken from c_2 here is handed back: center always, then the curve points or
        // the single pOut.
        c_2.d.c(center);
        if (listPoint != null) {
            c5.d_2 pool = c_2.d;
            synchronized (pool) {
                // Grows the store until all points fit after index d.
                while (listPoint.size() + pool.d + 1 > pool.b) {
                    pool.e();
                }
                int size = listPoint.size();
                for (int i = 0; i < size; i++) {
                    c5.d_2.a_2 object = (c5.d_2.a_2) listPoint.get(i);
                    int ownerId = object.a;
                    // An owner id other than -1 means the point was already handed back, so each
                    // point may be returned only once.
                    if (ownerId != -1) {
                        if (ownerId == pool.a) {
                            throw new IllegalArgumentException("The object passed is already stored in this pool!");
                        }
                        throw new IllegalArgumentException("The object to recycle already belongs to poolId " + object.a
                                + ".  Object cannot belong to two different pool instances simultaneously!");
                    }
                    object.a = pool.a;
                    pool.c[pool.d + 1 + i] = object;
                }
                pool.d += size;
            }
        } else if (pOut != null) {
            c_2.d.c(pOut);
        }
    }
}
