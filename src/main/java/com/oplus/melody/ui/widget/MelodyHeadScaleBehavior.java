/*
 * Behavior that never accepts nested scrolling; it uses scroll starts only to find the head view
 * and the scrolling content. It then listens to that content's scroll changes through a separate
 * listener that calls updateScale.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.widget.HeadScaleScrollListener;

/**
 * Shrinks a screen's head view (its big picture) as the content below it scrolls up, down to
 * half its size; set as the head view's layout behavior.
 */
public class MelodyHeadScaleBehavior extends CoordinatorLayout.Behavior<View> {
    private static final float MIN_SCALE = 0.5f;
    private View mHeadView;
    private View mScrollView;

    public MelodyHeadScaleBehavior() {
    }

    public MelodyHeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        // Registers only once per scrolling view; returning false stops the layout from sending
        // this behavior the scroll's later steps.
        if (mScrollView != target) {
            mHeadView = child;
            mScrollView = target;
            target.setOnScrollChangeListener(new HeadScaleScrollListener(this));
        }
        return false;
    }

    /** Scales the head view by how far the content has scrolled, relative to its height. */
    public void updateScale() {
        if (mHeadView == null || mScrollView == null || mHeadView.getHeight() == 0) {
            return;
        }
        // Scroll is measured against the head's height and capped at 1; for example, 150 px of
        // scroll under a 300 px head gives 0.5 and a scale of 0.75.
        float fraction = Math.min(1f, mScrollView.getScrollY() / (float) mHeadView.getHeight());
        float scale = 1f - (1f - MIN_SCALE) * fraction;
        mHeadView.setScaleX(scale);
        mHeadView.setScaleY(scale);
    }
}
