package n4;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Stand-in for the vendor UI library's popup placement helper under its shortened package (n4.PopupGeometry):
 * places a popup of a size below its anchor, or above it when there is no room below, within the screen.
 * Positions are screen coordinates; {@link #insets} are the screen's system-bar insets.
 */
public final class PopupGeometry {
    /** System-bar insets of the screen the anchor was last measured on. */
    public static final Rect insets = new Rect();
    private static final Rect anchor = new Rect();

    private PopupGeometry() {
    }

    /** Records the anchor's place on screen, moved by the offset. */
    public static void measureAt(View anchorView, int offsetX, int offsetY) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        anchor.set(location[0] + offsetX, location[1] + offsetY,
                location[0] + offsetX + anchorView.getWidth(), location[1] + offsetY + anchorView.getHeight());
        android.view.WindowInsets windowInsets = anchorView.getRootWindowInsets();
        if (windowInsets != null) {
            insets.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                    windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        } else {
            insets.setEmpty();
        }
    }

    /** Top-left of a popup of this size by the last measured anchor, centred on it when centred. */
    public static Point computePosition(Context context, int width, int height, boolean centred) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int x = centred ? anchor.centerX() - width / 2 : anchor.left;
        x = Math.max(insets.left, Math.min(x, metrics.widthPixels - insets.right - width));
        int y = anchor.bottom;
        if (y + height > metrics.heightPixels - insets.bottom) {
            y = anchor.top - height;
        }
        return new Point(x, y);
    }

    /** The highest top a popup may have: just below the status bar. */
    public static int getMinY() {
        return insets.top;
    }
}
