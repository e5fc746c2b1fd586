package responsive;

/**
 * Stand-in for the vendor UI library's responsive-layout helper (responsive.ResponsiveUtils): window width
 * classes as Material defines them (compact below 600dp).
 */
public final class ResponsiveUtils {
    private ResponsiveUtils() {
    }

    public static boolean isCompactWidth(int widthDp) {
        return widthDp < 600;
    }
}
