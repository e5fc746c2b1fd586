package com.github.mikephil.charting.utils;

import chartutils.DisplayUtils;

/** Stand-in for MPAndroidChart's Utils: unit and geometry helpers. */
public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    /** The point at the distance from the centre, at the angle in degrees (0 = right, clockwise). */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {
        outputPoint.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        outputPoint.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }
}
