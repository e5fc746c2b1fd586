package graphics;

import android.graphics.Path;

/**
 * Stand-in for the vendor UI library's shared path holder (reached under a shortened name that
 * clashes with the app's androidx.appcompat.app.UpdateCheckCallback): one Path ({@link #a}) that round-rect drawables
 * refill and draw on the main thread.
 */
public class r_2 {
    private static final r_2 INSTANCE = new r_2();

    public final Object a = new Path();

    public static r_2 b() {
        return INSTANCE;
    }
}
