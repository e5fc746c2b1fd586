/*
 * A text view that scrolls its own text and shows or hides a separate toggle view, depending on
 * whether the laid-out text runs past three lines. It keeps its touches from the parent so a
 * scrolling container does not take over the inner scrolling.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement.graph;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    private static final int MAX_LINES_COLLAPSED = 3;
    private View toggleView;

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(ScrollingMovementMethod.getInstance());
        // The check is posted because the line count is only known after layout. setToggleView
        // must be called before this posted run, since setting the view later does not recheck.
        post(() -> updateToggleVisibility());
    }

    private void updateToggleVisibility() {
        if (toggleView != null) {
            // For example, 4 laid-out lines make the toggle visible, while 3 or fewer remove it
            // with GONE.
            if (getLineCount() > MAX_LINES_COLLAPSED) {
                toggleView.setVisibility(View.VISIBLE);
            } else {
                toggleView.setVisibility(View.GONE);
            }
        }
    }

    public void setToggleView(View toggleView) {
        this.toggleView = toggleView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true); // 阻止父视图拦截触摸事件
        return super.dispatchTouchEvent(event);
    }
}
