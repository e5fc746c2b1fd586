/*
 * Holds the text color, enabled flag, text size and x/y offsets shared by chart components.
 * Defaults are black, enabled, offsets of 5 and 10dp text.
 */
package chart.component;

import android.graphics.Color;

import chartutils.DisplayUtils;

public abstract class ComponentBase {
    public int textColor = Color.BLACK;
    public boolean enabled;
    public float textSize;
    public float xOffset;
    public float yOffset;

    public ComponentBase() {
        this.enabled = true;
        this.xOffset = 5.f;
        this.yOffset = 5.f;
        this.textSize = DisplayUtils.dpToPx(10.f);
    }

}
