/*
 * Caps how far text grows with the font scale: the size is divided back to its base, then
 * multiplied by a factor picked by the level count.
 */
package textsize;

import app.common3.ByteUtil;

/**
 * Text sizes that follow the system font scale only up to a number of scale levels, so that
 * large fonts do not break fixed layouts.
 */
public final class TextSizeUtil {
    private TextSizeUtil() {
    }

    /**
     * The size to set for a text of {@code textSize} pixels under {@code fontScale}, limited to the
     * first {@code level} scale levels (the system scaling of setTextSize is taken out first).
     */
    public static float getScaledTextSize(float textSize, float fontScale, int level) {
        float[] scaleLevels = ByteUtil.FONT_SCALE_LEVELS;
        int levelCount = Math.min(level, scaleLevels.length);
        float baseSize = textSize / fontScale;
        switch (levelCount) {
            case 2:
                // E.g. textSize 18.2 at scale 1.3 has base 14 and gives 15.4; below 1.1 it stays
                // 14.
                return fontScale < 1.1f ? baseSize : baseSize * 1.1f;
            case 3:
                if (fontScale < 1.1f) {
                    return baseSize;
                }
                // E.g. scale 1.3 gives base × 1.1, and scale 1.5 gives base × 1.25.
                return fontScale < 1.45f ? baseSize * 1.1f : baseSize * 1.25f;
            default:
                // A level above the table's length was clamped to it; e.g. scale 2.0 against an
                // entry of 1.5 gives base × 1.5.
                float maxScale = scaleLevels[levelCount - 1];
                return baseSize * Math.min(fontScale, maxScale);
        }
    }
}
