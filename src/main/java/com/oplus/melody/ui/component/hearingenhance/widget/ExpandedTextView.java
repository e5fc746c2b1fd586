/*
 * Wraps a description text and an arrow indicator, both looked up by id among its children, and
 * collapses long text to four lines. setText and setTextGravity look up the two child views
 * lazily, so the inflated layout must contain them before either is called. setText registers a
 * global layout listener only once. updateCollapsedState, guarded by pendingMeasure, runs its
 * check a single time: it either limits the text to four lines and shows the indicator, or hides
 * the indicator and marks the text as expanded.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.twspods.R;

import app.ui.click.ClickRouter;

import wellevel.GuideMeasureLayoutListener;

public class ExpandedTextView extends LinearLayout {

    private static final int MAX_LINE_COUNT = 4;

    public TextView descriptionView;
    public ImageView indicatorView;
    public boolean expanded = false;
    public boolean pendingMeasure = true;
    public int lineCount = 0;
    public RotateAnimation expandAnimation;
    public RotateAnimation collapseAnimation;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public View.OnClickListener indicatorClickListener;

    public ExpandedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rotations pivot at the indicator's own centre (0.5 relative to self). fillAfter
        // keeps the arrow at its end angle once the 300 ms run finishes.
        expandAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(300);
        expandAnimation.setFillAfter(true);
        collapseAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(300);
        collapseAnimation.setFillAfter(true);
    }

    /**
     * Example: six lines of text exceed 4, so the text is clamped, the indicator is shown and
     * expanded becomes false. Three lines hide the indicator and set expanded to true. Nothing
     * here resets pendingMeasure, so later calls return at once.
     */
    public static void updateCollapsedState(ExpandedTextView expandedTextView) {
        if (!expandedTextView.pendingMeasure) {
            return;
        }
        expandedTextView.pendingMeasure = false;
        // TextView reports 0 lines before its text has a layout, which would take the
        // hide-indicator path.
        expandedTextView.lineCount = expandedTextView.descriptionView.getLineCount();
        if (expandedTextView.lineCount > MAX_LINE_COUNT) {
            expandedTextView.descriptionView.setMaxLines(MAX_LINE_COUNT);
            // measure(0, 0) passes UNSPECIFIED specs, so the text is re-measured under its new
            // four-line limit.
            expandedTextView.descriptionView.measure(0, 0);
            expandedTextView.indicatorView.setVisibility(VISIBLE);
            expandedTextView.indicatorView.setOnClickListener(expandedTextView.getIndicatorOnClickListener());
            expandedTextView.expanded = false;
            return;
        }
        expandedTextView.indicatorView.setVisibility(GONE);
        expandedTextView.expanded = true;
    }

    /**
     * Builds the click listener on first use and reuses it, so repeated collapse checks do not
     * allocate new listeners.
     */
    private View.OnClickListener getIndicatorOnClickListener() {
        if (indicatorClickListener == null) {
            indicatorClickListener = new ClickRouter(this, 18);
        }
        return indicatorClickListener;
    }

    public void setText(CharSequence charSequence) {
        if (descriptionView == null) {
            descriptionView = findViewById(R.id.enhance_des_id);
            indicatorView = findViewById(R.id.expanded_indicator);
        }
        // Null or empty text leaves the previously shown text in place.
        if (!TextUtils.isEmpty(charSequence)) {
            descriptionView.setText(charSequence);
        }
        // The null check keeps the layout listener from being added more than once across repeated
        // setText calls.
        if (layoutListener == null) {
            layoutListener = new GuideMeasureLayoutListener(this, 1);
            descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setTextGravity(int i) {
        if (descriptionView == null) {
            descriptionView = findViewById(R.id.enhance_des_id);
            indicatorView = findViewById(R.id.expanded_indicator);
        }
        descriptionView.setGravity(i);
    }
}
