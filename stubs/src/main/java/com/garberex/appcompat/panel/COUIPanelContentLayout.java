package com.garberex.appcompat.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garberex.appcompat.buttonBar.COUIButtonBarLayout;
import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's bottom-panel content layout
 * (com.garberex.appcompat.panel.COUIPanelContentLayout): a vertical LinearLayout of a drag handle, the
 * content, a divider and a button bar ({@code R.id.bottom_bar}) with the three dialog buttons
 * ({@code android.R.id.button1..3}).
 */
public class COUIPanelContentLayout extends LinearLayout {
    private final View dragView;
    private final FrameLayout contentFrame;
    private final View divider;
    private final COUIButtonBarLayout btnBarLayout;

    public COUIPanelContentLayout(Context context) {
        this(context, null);
    }

    public COUIPanelContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPanelContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        dragView = new View(context);
        dragView.setBackgroundColor(0x33000000);
        LayoutParams dragParams = new LayoutParams((int) (32 * density), (int) (4 * density));
        dragParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        dragParams.topMargin = dragParams.bottomMargin = (int) (8 * density);
        addView(dragView, dragParams);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.33f * density))));
        btnBarLayout = new COUIButtonBarLayout(context);
        btnBarLayout.setId(R.id.bottom_bar);
        btnBarLayout.setVisibility(GONE);
        int[] buttonIds = {android.R.id.button2, android.R.id.button3, android.R.id.button1};
        for (int id : buttonIds) {
            Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
            button.setId(id);
            button.setVisibility(GONE);
            btnBarLayout.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(btnBarLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the panel's content in place of any earlier one. */
    public void setContent(View content) {
        contentFrame.removeAllViews();
        if (content != null) {
            contentFrame.addView(content);
        }
    }

    /** The frame that holds the content. */
    FrameLayout getContentFrame() {
        return contentFrame;
    }

    /** The drag handle above the content. */
    public View getDragView() {
        return dragView;
    }

    public void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The button bar, or null when none of its buttons shows. */
    public COUIButtonBarLayout getBtnBarLayout() {
        return btnBarLayout.getButtonCount() > 0 ? btnBarLayout : null;
    }

    /**
     * Sets a bar button's text and click listener; a button without text is hidden, and the bar shows
     * while one of its buttons does.
     */
    public void a(Button button, String text, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        btnBarLayout.setVisibility(btnBarLayout.getButtonCount() > 0 ? VISIBLE : GONE);
    }
}
