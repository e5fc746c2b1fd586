/*
 * Prepares paints, a path and a three-step alpha ramp of one base color. The fill paint takes the
 * strongest step, and the clear paint is fully transparent.
 */
package shadow.render;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.color.ColorConverter;

public class ShadowDrawer {
    public static final float[] gradientPositions = new float[]{0f, 0.5f, 1f};
    public static final float[] shadowPositions = new float[]{0f, 0f, 0.5f, 1f};
    public static final int[] gradientColors = new int[3];
    public static final int[] shadowColors = new int[4];
    public final Paint fillPaint = new Paint();
    public final Paint shadowPaint;
    public final Paint outerPaint;
    public final Path path = new Path();
    public int endColor;
    public int middleColor;
    public int startColor;
    public Paint clearPaint;

    public ShadowDrawer() {
        // fillPaint already exists here because field initializers run before the constructor
        // body, so setBaseColor can set its color.
        setBaseColor(Color.BLACK);
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        shadowPaint = new Paint(Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The copy constructor takes shadowPaint's dither flag and fill style as they are now.
        // Later changes to shadowPaint do not reach outerPaint.
        outerPaint = new Paint(shadowPaint);
    }

    /**
     * Keeps the base RGB and sets alpha to 68, 20 and 0 out of 255. Black, for example, becomes a
     * faint black, a fainter black and full transparency.
     */
    public void setBaseColor(int color) {
        startColor = ColorConverter.setAlphaComponent(color, 68);
        middleColor = ColorConverter.setAlphaComponent(color, 20);
        endColor = ColorConverter.setAlphaComponent(color, 0);
        fillPaint.setColor(startColor);
    }

}
