package l4;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the vendor UI library's tool tip (COUIToolTips): a
 * PopupWindow with one text ({@link #i}) shown next to an anchor view.
 */
public class COUIToolTips extends PopupWindow {
    /** Shown above the anchor. */
    public static final int ALIGN_TOP = 4;
    /** The tip's text. */
    public final TextView i;

    /** The type selects the look: 0 plain, 1 detail floating. */
    public COUIToolTips(Context context, int type) {
        super(context);
        i = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        i.setPadding(pad, pad, pad, pad);
        i.setTextColor(0xFFFFFFFF);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(type == 1 ? 0xE6202020 : 0xE6404040);
        bubble.setCornerRadius(8 * density);
        i.setBackground(bubble);
        setContentView(i);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
    }

    /** Whether a touch outside the tip dismisses it. */
    public void f(boolean dismissOnTouchOutside) {
        setOutsideTouchable(dismissOnTouchOutside);
        setFocusable(dismissOnTouchOutside);
    }

    /** Shows the tip by the anchor: above it for {@link #ALIGN_TOP}, below it otherwise. */
    public void g(View anchor, int direction) {
        if (anchor == null) {
            return;
        }
        i.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = direction == ALIGN_TOP ? -(anchor.getHeight() + i.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, 0, yOff, Gravity.START);
    }
}
