/*
 * Fills a format template with a text and a link text, then covers the link part with the given
 * span. It also attaches a click listener to the span and a touch listener to the text view for
 * the same character range.
 */
package app.hearing2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

public class LinkTextBuilder {
    @SuppressLint({"ClickableViewAccessibility"})
    public static CharSequence buildClickableText(Context context, String template, String text, String linkText, TextView textView, span.LinkSpan span, ResultCallback<TextView> callback) {
        SpannableStringBuilder charSequence;
        // Returns null without touching the view when the context or view is missing or the
        // template is empty.
        if (context == null || textView == null || TextUtils.isEmpty(template)) {
            return null;
        }
        String format = String.format(template, text, linkText);
        // The span goes on the first occurrence of linkText in the formatted string, so a matching
        // word earlier in the template or text takes it.
        int indexOf = format.indexOf(linkText);
        int length = linkText.length();
        guide.LinkClickListener onLinkClickListener = new guide.LinkClickListener(callback, textView, 1);
        span.clickListener = onLinkClickListener;
        textView.setOnTouchListener(new TextTouchListener(textView, indexOf, length, callback));
        // An empty linkText yields plain text with no span, though both listeners have already
        // been set.
        if (length > 0) {
            charSequence = new SpannableStringBuilder(format);
            charSequence.setSpan(span, indexOf, indexOf + length, 33);
        } else {
            charSequence = new SpannableStringBuilder(format);
        }
        return charSequence;
    }
}
