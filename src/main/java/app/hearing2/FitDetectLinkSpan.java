/*
 * Link span for the prepare-detect start text. It draws the link in the theme's primary color,
 * resolved through the fragment's activity, and removes the underline.
 */
package app.hearing2;

import android.content.Context;
import android.text.TextPaint;

import com.ixlalor.twspods.R;

import app.theme3.ThemeColors;

public class FitDetectLinkSpan extends span.LinkSpan {
    public final HearingEnhancementPrepareDetectFragmentV2 fragment;

    public FitDetectLinkSpan(HearingEnhancementPrepareDetectFragmentV2 fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(ThemeColors.getThemeColor(this.fragment.activity, R.attr.couiColorPrimary));
        textPaint.setUnderlineText(false);
    }
}
