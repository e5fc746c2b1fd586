package h3;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Stand-in for the vendor UI library's clickable text span (COUIClickableSpan): a ClickableSpan
 * whose click goes to an optional listener; subclasses set its look.
 */
public class COUIClickableSpan extends ClickableSpan {
    public final Context context;
    public View.OnClickListener clickListener;

    public COUIClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }
}
