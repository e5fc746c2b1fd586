/*
 * Clickable span that colours its text with the constructor's colour and always turns off
 * underlining.
 */
package app.hearing2;

import android.content.Context;
import android.text.TextPaint;

public class ColorLinkSpanPlain extends h3.COUIClickableSpan {
    public final int color;

    public ColorLinkSpanPlain(Context context, int i) {
        super(context);
        this.color = i;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(false);
    }
}
