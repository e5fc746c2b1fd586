/*
 * Keeps a page indicator, a position, an offset and a flag. When run, it passes the three values
 * to the indicator's g in a single call and changes nothing itself.
 */
package com.garberex.appcompat.indicator;

public final class ScrollStartedRunnable implements Runnable {
    public final COUIPageIndicator g;
    public final int h;
    public final float i;
    public final boolean j;

    public ScrollStartedRunnable(COUIPageIndicator indicator, int position, float offset, boolean currentPositionOnScrollStarted) {
        this.g = indicator;
        this.h = position;
        this.i = offset;
        this.j = currentPositionOnScrollStarted;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float l0 = COUIPageIndicator.l0;
        // Runs with the values captured when the task was posted, not the indicator's later state.
        this.g.g(this.h, this.i, this.j);
    }
}
