/*
 * Thin helpers that forward to CollectionUtils, plus one Path helper that rebuilds a rounded
 * rectangle.
 */
package util;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.Collection;
import java.util.List;

/**
 * Small helpers that their callers reach under this name: null-safe lists and the path of a
 * rounded rectangle. The app's logger is {@link app.utils.Logger2}.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    public static <T> List<T> nullToEmpty(List<T> list) {
        return CollectionUtils.nullToEmpty(list);
    }

    /** Replaces the path with a rectangle whose corners have the given radius. */
    public static void addRoundRectPath(Path path, RectF rect, float radius) {
        // Clears any earlier contours first, so calling this again on the same Path, for example
        // on each layout, does not pile rectangles on top of each other.
        path.reset();
        // Passing the same radius for x and y gives circular corners.
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}
