/*
 * Holds a per-thread pair of Rect objects and a wrapper around Paint.hasGlyph, which tells whether
 * the paint's font can draw the given text.
 */
package app.color;

import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.util.Pair;

public final class TextPaintUtils {
    public static final ThreadLocal<Pair<Rect, Rect>> rectPair = new ThreadLocal<>();

    public static class PaintHelper {
        public static boolean hasGlyph(Paint paint, String text) {
            return paint.hasGlyph(text);
        }
    }
}
