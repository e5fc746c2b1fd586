/*
 * Keeps a position, an offset and a flag from construction and, when run, applies them to the page
 * indicator: q gets the position and b gets all three. The indicator's fields are then reset
 * around that position before one invalidate redraws it. Because the fields are final, a run
 * always uses the values it was built with.
 */
package com.garberex.appcompat.indicator;

import android.graphics.RectF;

public final class ScrollIdleRunnable implements Runnable {
    public final COUIPageIndicator g;
    public final int h;
    public final float i;
    public final boolean j;

    public ScrollIdleRunnable(COUIPageIndicator indicator, int position, float offset, boolean currentPositionOnScrollIdle) {
        this.g = indicator;
        this.h = position;
        this.i = offset;
        this.j = currentPositionOnScrollIdle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float l0 = COUIPageIndicator.l0;
        // Both the start and end positions are set to the new position and the highlight rectangle
        // is reset to the current bounds before redrawing.
        this.g.q(this.h);
        this.g.b(this.h, this.i, this.j);
        COUIPageIndicator indicator = this.g;
        int position = this.h;
        indicator.t = position;
        indicator.u = position;
        RectF rect = indicator.a0;
        rect.left = indicator.y;
        rect.right = indicator.z;
        indicator.k0 = null;
        indicator.invalidate();
    }
}
