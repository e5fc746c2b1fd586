/*
 * Link span for the prepare-detect screen that draws its text in the theme's primary colour
 * without an underline.
 */
package app.hearing2;

import android.content.Context;
import android.text.TextPaint;

import com.ixlalor.twspods.R;

import app.theme3.ThemeColors;

public class LinkSpan extends span.LinkSpan {
    public final HearingEnhancementPrepareDetectFragment fragment;

    public LinkSpan(HearingEnhancementPrepareDetectFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The colour is resolved from the fragment's activity on each draw, so that activity must
        // be set whenever the text is drawn.
        textPaint.setColor(ThemeColors.getThemeColor(fragment.activity, R.attr.couiColorPrimary));
        textPaint.setUnderlineText(false);
    }
}
