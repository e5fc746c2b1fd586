/*
 * Horizontal row built in code. A weighted vertical text column holds a title and a summary, the
 * summary hidden until it is non-empty, and any end widget a subclass adds follows it, so the
 * texts take the space the widget leaves. Sizes are given in dp and converted with the display
 * density. The background is a white rounded card rebuilt for each background type, and every row
 * starts as a lone card.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row shared by the app's preference-like views (switch, radio and jump rows that layouts
 * declare as views): a title, a summary, a widget at the end, and a card background whose
 * corners follow the row's place in its group.
 */
abstract class MelodyRowView extends LinearLayout {
    /** Background types: a lone row, the last, a middle and the first row of a group. */
    static final int BACKGROUND_SINGLE = 0;
    static final int BACKGROUND_LAST = 1;
    /**
     * Type 2, the middle row, has no constant; any value other than these three gets square
     * corners.
     */
    static final int BACKGROUND_FIRST = 3;

    protected final TextView mTitleView;
    protected final TextView mSummaryView;

    MelodyRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp truncates toward zero; for example, 16 dp at density 2.75 is 44 px.
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        setMinimumHeight(dp(56));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSummaryView = new TextView(context);
        mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSummaryView.setVisibility(GONE);
        texts.addView(mTitleView);
        texts.addView(mSummaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setBackgroundType(BACKGROUND_SINGLE);
    }

    /** Adds the row's end widget. */
    protected void addEndView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setSummary(int resId) {
        setSummary(getContext().getText(resId));
    }

    public void setSummary(CharSequence summary) {
        mSummaryView.setText(summary);
        // An empty or null summary hides its view, so the title sits alone, centred vertically in
        // the row.
        mSummaryView.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
    }

    /** Rounds the corners of a lone (0), last (1), first (3) row; a middle row (2) has none. */
    public void setBackgroundType(int type) {
        float radius = dp(12);
        float top = (type == BACKGROUND_SINGLE || type == BACKGROUND_FIRST) ? radius : 0f;
        float bottom = (type == BACKGROUND_SINGLE || type == BACKGROUND_LAST) ? radius : 0f;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radii are x/y pairs going clockwise from the top-left, so the first four values round
        // the top corners and the last four the bottom ones; for example, a last row gets 0 on top
        // and 12 dp below.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(background);
    }

    /** A disabled row is greyed out and takes no clicks. */
    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
        setAlpha(disabled ? 0.3f : 1f);
        // Only direct children are toggled: the text column and the end widget, not the title and
        // summary inside the column.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(!disabled);
        }
    }
}
