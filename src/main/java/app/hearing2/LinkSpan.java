package app.hearing2;

import android.content.Context;
import android.text.TextPaint;

import com.ixlalor.twspods.R;

/**
 * Link text in the theme's primary colour with no underline.
 */
public class LinkSpan extends h3.a_2 {
    public final HearingEnhancementPrepareDetectFragment fragment;

    public LinkSpan(HearingEnhancementPrepareDetectFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(h4.b.a(fragment.activity, R.attr.couiColorPrimary));
        textPaint.setUnderlineText(false);
    }
}
