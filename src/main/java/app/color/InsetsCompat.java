/*
 * Immutable left/top/right/bottom inset values with conversion to and from the platform Insets
 * class. Values are built through of(), which returns the shared EMPTY instance whenever all four
 * sides are zero. equals and hashCode compare the four sides, so instances with the same sides are
 * interchangeable in hashed collections.
 */
package app.color;

import android.graphics.Insets;

import app.common2.StringUtils;
import format.IntLogFormatter;

public final class InsetsCompat {
    /**
     * Shared all-zero instance returned by of(), so zero insets compare equal by reference as
     * well.
     */
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    /**
     * Keeps the direct call to the platform Insets.of in a nested class of its own.
     */
    public static class InsetsHelper {
        public static Insets createInsets(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value per side. For example, (1, 5, 0, 2) and (3, 4, 0, 0) give (3, 5, 0,
     * 2). If both are zero, the result is EMPTY.
     */
    public static InsetsCompat max(InsetsCompat first, InsetsCompat second) {
        return of(Math.max(first.left, second.left), Math.max(first.top, second.top), Math.max(first.right, second.right), Math.max(first.bottom, second.bottom));
    }

    public static InsetsCompat of(int left, int top, int right, int bottom) {
        return (left == 0 && top == 0 && right == 0 && bottom == 0) ? EMPTY : new InsetsCompat(left, top, right, bottom);
    }

    public static InsetsCompat fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toInsets() {
        return InsetsHelper.createInsets(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance is never equal to this one.
        if (o == null || InsetsCompat.class != o.getClass()) {
            return false;
        }
        InsetsCompat insets = (InsetsCompat) o;
        return this.bottom == insets.bottom && this.left == insets.left && this.right == insets.right && this.top == insets.top;
    }

    @Override
    public int hashCode() {
        // Combines the sides with the usual multiply-by-31 scheme in the order left, top, right,
        // bottom. This matches the four fields that equals compares.
        int result = this.left;
        int result2 = (result * 31) + this.top;
        int result3 = (result2 * 31) + this.right;
        return (result3 * 31) + this.bottom;
    }

    @Override
    public String toString() {
        return IntLogFormatter.appendWithSuffix(StringUtils.newBuilder("Insets{left=").append(this.left).append(", top=").append(this.top).append(", right=").append(this.right).append(", bottom="), this.bottom, '}');
    }
}
