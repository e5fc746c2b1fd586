package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's ChartAnimator: the phase (0..1) to which the data is drawn; nothing animates
 * it here.
 */
public class ChartAnimator {
    /**
     * Fixed at 1 here, while the library's ChartAnimator can animate it.
     */
    private final float phaseY = 1f;

    public float getPhaseY() {
        return phaseY;
    }
}
