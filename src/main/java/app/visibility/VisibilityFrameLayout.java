/*
 * Reports each visibility change of this layout, or of any of its ancestors, to a single listener
 * as one shown-or-not flag.
 */
package app.visibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a {@link VisibilityListener} when it comes on or goes off screen (the
 * container of the discovery popup's firmware tip).
 */
public class VisibilityFrameLayout extends FrameLayout {

    /**
     * Null until set; while it is null, visibility changes go only to the framework.
     */
    private VisibilityListener listener;

    public VisibilityFrameLayout(Context context) {
        super(context);
    }

    public VisibilityFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the one listener (null: none). */
    public void setOnViewVisibilityChangedListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown is read after super and covers the whole ancestor chain, so a visible layout
        // inside a gone parent reports false.
        if (listener != null) {
            listener.onViewVisibilityChanged(isShown());
        }
    }
}
