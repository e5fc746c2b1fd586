package graphics;

import android.graphics.Path;

/**
 * Stand-in for the vendor UI library's shared path holder: one Path ({@link #a}) that round-rect
 * drawables refill and draw on the main thread.
 */
public class PathHolder {
    private static final PathHolder INSTANCE = new PathHolder();

    public final Object a = new Path();

    public static PathHolder b() {
        return INSTANCE;
    }
}
