package text;

/**
 * Stand-in for the vendor UI library's text size helper (used by the tool tip copy in
 * ui/tooltip): scales a text size by the system font scale. The vendor caps the scale per level;
 * that table is not here, so the level sets no cap.
 */
public final class FontScaleUtil {
    private FontScaleUtil() {
    }

    /** Returns the size in pixels scaled by the font scale; the level is not used here. */
    public static float scaleTextSize(float size, float fontScale, int level) {
        return size * fontScale;
    }
}
