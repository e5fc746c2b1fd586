/*
 * A ClickableSpan that takes its colour from the theme at draw time and hands clicks to a listener
 * that can be swapped at any point.
 */
package span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixlalor.twspods.R;

import app.theme3.ThemeColors;

/**
 * A link inside a text: drawn in the theme's primary colour without underline, and handing its
 * clicks to {@link #clickListener}.
 */
public class LinkSpan extends ClickableSpan {
    /** Told of each click on the link; none set means a click does nothing. */
    public OnSpanClickListener clickListener;
    private final Context context;

    public LinkSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Looked up on every redraw, so a theme change shows without rebuilding the span.
        textPaint.setColor(ThemeColors.getThemeColor(context, R.attr.couiColorPrimary));
        // ClickableSpan underlines by default; this override never calls super, so the link shows
        // by colour alone.
        textPaint.setUnderlineText(false);
    }

    /** Receives the clicks of a {@link LinkSpan}. */
    public interface OnSpanClickListener {
        void onClick();
    }
}
