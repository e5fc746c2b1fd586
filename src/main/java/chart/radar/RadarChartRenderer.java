/*
 * Draws one radar data set, either as a straight-edged polygon or, when tension is set, as an
 * outline with rounded corners. In the rounded case, each vertex pair becomes a CurveSegment. Its
 * edge runs as a line from pointA to pointB, then a quadratic curve bends around the vertex end to
 * the next segment's pointA. The fill and stroke are drawn on a canvas rotated by -30 degrees
 * about the chart center, and the rotation is undone afterwards. Every MPPointF taken from the
 * pool is handed back at the end, with the curve points written into the pool's array as one
 * batch.
 */
package chart.radar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class RadarChartRenderer extends com.github.mikephil.charting.renderer.RadarChartRenderer {
    /**
     * Distance in pixels that each edge is pulled in from its two vertices. A magnitude below 0.01
     * selects straight edges.
     */
    public float tension = 0;

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator,
                              ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

    }

    @Override
    public void drawDataSet(Canvas canvas, RadarDataSet dataSet, int mostEntries) {
        float sliceangle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        Path surface = mDrawDataSetSurfacePathBuffer;
        surface.reset();
        List<MPPointF> listPoint = null;
        MPPointF pOut = null;
        // Straight-edged path, which reuses the single pOut point for every vertex.
        if (Math.abs(tension) < 0.01) {
            int startIndex = 0;
            int endIndex = dataSet.getEntryCount();
            pOut = MPPointF.getInstance(0, 0);
            boolean hasMovedToPoint = false;
            for (int j = startIndex; j < endIndex; j++) {
                mRenderPaint.setColor(dataSet.getColor(j));

                // The radius is the value above the axis minimum times the chart factor. The angle
                // advances by one slice angle per entry, starting from the rotation angle.
                Utils.getPosition(center, (dataSet.getEntryForIndex(j).getY() - mChart.getYChartMin()) * factor * 1.0f, mChart.getRotationAngle() + (sliceangle * j * 1.0f), pOut);

                // NaN positions are skipped, and the first valid vertex starts the path.
                if (!Float.isNaN(pOut.x)) {
                    if (!hasMovedToPoint) {
                        surface.moveTo(pOut.x, pOut.y);
                        hasMovedToPoint = true;
                    } else
                        surface.lineTo(pOut.x, pOut.y);
                }
            }

            // When this set has more entries than mostEntries, the outline runs back to the center
            // before it is closed.
            if (dataSet.getEntryCount() > mostEntries) {
                surface.lineTo(center.x, center.y);
            }

            surface.close();
        } else {
            // Curved path. Each vertex gets its own pooled point, because all of them are kept
            // until the segments are built.
            listPoint = new ArrayList<>();
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                pOut = MPPointF.getInstance(0, 0);
                Utils.getPosition(center, (dataSet.getEntryForIndex(j).getY() - mChart.getYChartMin()) * factor * 1.0f, mChart.getRotationAngle() + (sliceangle * j * 1.0f), pOut);
                listPoint.add(pOut);
            }

            List<CurveSegment> list = new ArrayList<>();
            // With fewer than three vertices no segments are built, so the curved path stays
            // empty.
            if (!listPoint.isEmpty() && listPoint.size() >= 3) {
                for (int i = 0; i < listPoint.size(); i++) {
                    CurveSegment segment = null;
                    MPPointF start = listPoint.get(i);
                    MPPointF end = null;
                    // Each vertex is paired with the following one, and the last wraps to vertex
                    // 0, so the segments form a closed ring.
                    if (i == 0) {
                        end = listPoint.get(i + 1);
                    } else if (i == (listPoint.size() - 1)) {
                        end = listPoint.get(0);
                    } else {
                        end = listPoint.get(i + 1);
                    }
                    segment = new CurveSegment();
                    MPPointF pointA = new MPPointF();
                    MPPointF pointB = new MPPointF();
                    float x1 = start.x, x2 = end.x;
                    float y1 = start.y, y2 = end.y;
                    float dx = x2 - x1;
                    float dy = y2 - y1;
                    //比例因子，计算需要外扩的长度
                    double len = Math.hypot(dx, dy);
                    // The offset is the edge's unit direction times tension, and a zero-length
                    // edge gets no offset instead of a division by zero. For example, the edge
                    // (0,0) to (30,40) has length 50, so tension 10 gives px=6 and py=8, which
                    // makes pointA=(6,8) and pointB=(24,32).
                    float px = len == 0 ? 0 : (float) (tension * dx / len);
                    float py = len == 0 ? 0 : (float) (tension * dy / len);
                    //设置两个辅助点A,B
                    pointA.x = (x1 + px);
                    pointB.x = (x2 - px);
                    pointA.y = (y1 + py);
                    pointB.y = (y2 - py);

                    segment.pointA = pointA;
                    segment.pointB = pointB;
                    segment.end = end;

                    list.add(segment);
                }

                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        CurveSegment segment = list.get(i);

                        // The last segment's curve ends at the first segment's pointA, so the
                        // outline closes without a gap.
                        if (i == (list.size() - 1)) {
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
                    // The color is set per segment, but only the last color set is in effect when
                    // the path is stroked.
                    mRenderPaint.setColor(dataSet.getColor(j));
                    if (!hasMovedToPoint) {
                        surface.moveTo(segment.pointA.x, segment.pointA.y);
                        surface.lineTo(segment.pointB.x, segment.pointB.y);
                        // The vertex end serves as the quadratic control point, which rounds the
                        // corner between this pointB and the next pointA.
                        surface.quadTo(segment.end.x, segment.end.y, segment.next.x, segment.next.y);
                        hasMovedToPoint = true;
                    } else {
                        surface.lineTo(segment.pointB.x, segment.pointB.y);
                        surface.quadTo(segment.end.x, segment.end.y, segment.next.x, segment.next.y);
                    }
                }

                surface.close();
            }
        }
        // Fill and stroke are drawn with the canvas turned -30 degrees about the center. The +30
        // rotation after them restores the canvas for later drawing.
        canvas.rotate(-30.0f, center.x, center.y);
        if (dataSet.isDrawFilledEnabled()) {
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                drawFilledPath(canvas, surface, drawable);
            } else {
                drawFilledPath(canvas, surface, dataSet.getFillColor(), dataSet.getFillAlpha());
            }
        }


        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setStyle(Paint.Style.STROKE);

        // The outline is stroked unless a fill is drawn that is fully opaque.
        if (!dataSet.isDrawFilledEnabled() || dataSet.getFillAlpha() < 255) {
            canvas.drawPath(surface, mRenderPaint);
        }
        canvas.rotate(30.0f, center.x, center.y);
        // Everything taken from the MPPointF pool here is handed back: center always, then the curve points or
        // the single pOut.
        MPPointF.pool.recycle(center);
        if (listPoint != null) {
            ObjectPool<MPPointF> pool = MPPointF.pool;
            synchronized (pool) {
                // The pool is grown until the slots after objectsPointer can hold every curve
                // point.
                while (listPoint.size() + pool.objectsPointer + 1 > pool.desiredCapacity) {
                    pool.resizePool();
                }
                int size = listPoint.size();
                for (int i = 0; i < size; i++) {
                    ObjectPool.Poolable object = listPoint.get(i);
                    int ownerId = object.currentOwnerId;
                    // The same ownership checks as a single recycle: a point already owned by any
                    // pool is rejected with an exception.
                    if (ownerId != -1) {
                        if (ownerId == pool.poolId) {
                            throw new IllegalArgumentException("The object passed is already stored in this pool!");
                        }
                        throw new IllegalArgumentException("The object to recycle already belongs to poolId " + object.currentOwnerId
                                + ".  Object cannot belong to two different pool instances simultaneously!");
                    }
                    object.currentOwnerId = pool.poolId;
                    // Points are placed directly after the current top, and the pointer then moves
                    // forward once by the batch size.
                    pool.objects[pool.objectsPointer + 1 + i] = object;
                }
                pool.objectsPointer += size;
            }
        } else if (pOut != null) {
            // The straight path used only one pooled point.
            MPPointF.pool.recycle(pOut);
        }
    }
}
