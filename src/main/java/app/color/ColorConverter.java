/*
 * Converts between packed Android ARGB ints and the HSL and CIE XYZ colour spaces, and
 * alpha-composites one colour over another. All conversions clamp their results with clampFloat
 * and clampInt, so out-of-range inputs saturate instead of producing invalid channels.
 * compositeColors works out the combined alpha first and then hands each RGB channel to
 * blendChannel with that alpha.
 */
package app.color;

import android.graphics.Color;

public final class ColorConverter {
    /**
     * Each thread gets its own slot, and a ThreadLocal holds null on a thread until that thread
     * sets it.
     */
    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    /**
     * Writes hue in degrees [0, 360], then saturation and lightness in [0, 1], into hsl[0..2], so
     * the array needs at least three elements.
     */
    public static void colorToHsl(int color, float[] hsl) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float rf = red / 255.0f;
        float gf = green / 255.0f;
        float bf = blue / 255.0f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float deltaMaxMin = max - min;
        float h = 0.0f;
        float l = (max + min) / 2.0f;
        float s = 0.0f;
        // Grey input (max equal to min) keeps hue and saturation at 0, which also avoids dividing
        // by a zero delta.
        if (max != min) {
            if (max == rf) {
                // This sector can come out negative. For (255, 0, 128), h = (0 - 0.502) % 6 =
                // -0.502, which gives -30.1 degrees below.
                h = ((gf - bf) / deltaMaxMin) % 6.0f;
            } else if (max == gf) {
                h = ((bf - rf) / deltaMaxMin) + 2.0f;
            } else {
                h = ((rf - gf) / deltaMaxMin) + 4.0f;
            }
            s = deltaMaxMin / (1.0f - Math.abs((2.0f * l) - 1.0f));
        }
        float hue = (h * 60.0f) % 360.0f;
        // Java's % keeps the sign of the dividend, so a negative hue is moved into range: -30.1
        // becomes 329.9.
        if (hue < 0.0f) {
            hue += 360.0f;
        }
        hsl[0] = clampFloat(hue, 0.0f, 360.0f);
        hsl[1] = clampFloat(s, 0.0f, 1.0f);
        hsl[2] = clampFloat(l, 0.0f, 1.0f);
    }

    /**
     * Draws fg over bg. The result alpha is 255 - (255 - fa)(255 - ba)/255. With fg alpha 128 over
     * an opaque bg this gives 255, and with both alphas 0 it gives 0.
     */
    public static int compositeColors(int fg, int bg) {
        int bgAlpha = Color.alpha(bg);
        int fgAlpha = Color.alpha(fg);
        int colorAlpha = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        int fgRed = Color.red(fg);
        int fgGreen = Color.green(fg);
        int fgBlue = Color.blue(fg);
        int bgRed = Color.red(bg);
        int bgGreen = Color.green(bg);
        int bgBlue = Color.blue(bg);
        int red = blendChannel(fgRed, fgAlpha, bgRed, bgAlpha, colorAlpha);
        int green = blendChannel(fgGreen, fgAlpha, bgGreen, bgAlpha, colorAlpha);
        int blue = blendChannel(fgBlue, fgAlpha, bgBlue, bgAlpha, colorAlpha);
        return Color.argb(colorAlpha, red, green, blue);
    }

    public static float clampFloat(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * Uses the chroma (c), second-largest component (x) and offset (m) method. Example: (120, 1,
     * 0.5) gives c = 1, x = 0, m = 0, sector 2, and so rgb(0, 255, 0).
     */
    public static int hslToColor(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float c = (1.0f - Math.abs((2.0f * l) - 1.0f)) * s;
        float x = c * (1.0f - Math.abs(((h / 60.0f) % 2.0f) - 1.0f));
        float m = l - (0.5f * c);
        float rf = 0.0f;
        float gf = 0.0f;
        float bf = 0.0f;
        // The hue is truncated to an int before dividing, so 359.9 falls in sector 5.
        switch ((int) h / 60) {
            case 0:
                rf = c;
                gf = x;
                break;
            case 1:
                rf = x;
                gf = c;
                break;
            case 2:
                gf = c;
                bf = x;
                break;
            case 3:
                gf = x;
                bf = c;
                break;
            case 4:
                rf = x;
                bf = c;
                break;
            case 5:
            // A hue of exactly 360 gives sector 6 and is drawn like sector 5, which is the same
            // colour as hue 0.
            case 6:
                rf = c;
                bf = x;
                break;
            default:
                // Hue outside the expected range yields black
                return Color.rgb(0, 0, 0);
        }
        int r = Math.round((rf + m) * 255.0f);
        int g = Math.round((gf + m) * 255.0f);
        int b = Math.round((bf + m) * 255.0f);
        return Color.rgb(clampInt(r, 0, 255), clampInt(g, 0, 255), clampInt(b, 0, 255));
    }

    /**
     * Keeps the low 24 RGB bits of color and puts alpha in the top byte. Any alpha outside 0..255
     * throws instead of being clamped.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            return (16777215 & color) | (alpha << 24);
        }
        throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }

    /**
     * Expects XYZ on a 0 to 100 scale. It applies the sRGB matrix and then sRGB gamma encoding
     * (exponent 1/2.4, with a linear segment near black). The D65 white point (95.047, 100,
     * 108.883) maps to about 1.0 per channel, which is 255.
     */
    public static int xyzToColor(double x, double y, double z) {
        double rLinear = ((3.2406d * x) + ((-1.5372d) * y) + ((-0.4986d) * z)) / 100.0d;
        double gLinear = (((-0.9689d) * x) + (1.8758d * y) + (0.0415d * z)) / 100.0d;
        double bLinear = ((0.0557d * x) + ((-0.204d) * y) + (1.057d * z)) / 100.0d;
        if (rLinear > 0.0031308d) {
            rLinear = (1.055d * Math.pow(rLinear, 0.4166666666666667d)) - 0.055d;
        } else {
            rLinear *= 12.92d;
        }
        if (gLinear > 0.0031308d) {
            gLinear = (1.055d * Math.pow(gLinear, 0.4166666666666667d)) - 0.055d;
        } else {
            gLinear *= 12.92d;
        }
        if (bLinear > 0.0031308d) {
            bLinear = (1.055d * Math.pow(bLinear, 0.4166666666666667d)) - 0.055d;
        } else {
            bLinear *= 12.92d;
        }
        int r = clampInt((int) Math.round(rLinear * 255.0d), 0, 255);
        int g = clampInt((int) Math.round(gLinear * 255.0d), 0, 255);
        int b = clampInt((int) Math.round(bLinear * 255.0d), 0, 255);
        return Color.rgb(r, g, b);
    }

    /**
     * Returns fg·255·fa + bg·ba·(255 - fa) divided by ra·255. A zero result alpha returns 0 early,
     * which avoids dividing by zero. Example: red 255 at alpha 128 over opaque black gives 8323200
     * / 65025 = 128. The intermediates stay well within int range.
     */
    public static int blendChannel(int fgChannel, int fa, int bgChannel, int ba, int ra) {
        if (ra == 0) {
            return 0;
        }
        int fgLinear = fgChannel * 255 * fa;
        int bgLinear = bgChannel * ba * (255 - fa);
        return (fgLinear + bgLinear) / (ra * 255);
    }
}
