/*
 * Holds the pixel-to-unit scale and the fixed step for motion physics, plus a near-zero test used
 * to tell when motion has stopped.
 */
package dress;

/**
 * Units of the motion package's physics: a body's position and size are view pixels divided by
 * {@link #scale}, and FrameTicker steps every body by the fixed {@link #timeStep}.
 */
public final class DressFiles {
    /** View pixels per physics unit, so that views of some hundred pixels span a few units. */
    public static final float scale = 100f;

    /** The fixed frame step in seconds (about 1/60 s; FrameTicker's comment works with 0.016). */
    public static final float timeStep = 0.016f;

    /** Below this a speed or distance in physics units counts as zero: 0.1 pixel (per second). */
    private static final float EPSILON = 0.001f;

    private DressFiles() {
    }

    /** Whether the value is near enough to zero for the motion to count as settled. */
    public static boolean isNearZero(float value) {
        // Example: 0.0005 units, which is 0.05 pixels, counts as zero; 0.002 units does not.
        return Math.abs(value) < EPSILON;
    }
}
