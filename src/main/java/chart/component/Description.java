/*
 * Chart description label with its text and alignment. It defaults to a placeholder text, right
 * alignment and a smaller 8dp text size.
 */
package chart.component;

import android.graphics.Paint;

import chartutils.DisplayUtils;

public class Description extends ComponentBase {
    public Paint.Align textAlign;
    public String text;

    public Description() {
        this.text = "Description Label";
        this.textAlign = Paint.Align.RIGHT;
        this.textSize = DisplayUtils.dpToPx(8.f);
    }
}
