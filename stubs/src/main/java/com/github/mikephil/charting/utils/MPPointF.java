package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's MPPointF: a pooled point. */
public class MPPointF extends ObjectPool.Poolable {
    /** The pool of points; the tree's chart/ copy hands points back to it directly. */
    public static final ObjectPool<MPPointF> pool = ObjectPool.create(32, new MPPointF(0, 0));

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF point = pool.get();
        point.x = x;
        point.y = y;
        return point;
    }

    public static void recycleInstance(MPPointF point) {
        pool.recycle(point);
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new MPPointF(0, 0);
    }
}
