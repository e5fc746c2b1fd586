package com.garberex.appcompat.rotateview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the vendor UI library's expand/collapse arrow (com.garberex.appcompat.rotateview.COUIRotateView):
 * an AppCompatImageView that turns half round when expanded; {@link #j} is true while it turns.
 */
public class COUIRotateView extends AppCompatImageView {
    public COUIRotateView(Context context) {
        super(context);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** True while the arrow is turning. */
    public boolean j;
    private boolean expanded;

    /** Turns the arrow up (expanded) or down. */
    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        animate().rotation(expanded ? 180f : 0f).setDuration(200).setListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                j = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                j = false;
            }
        }).start();
    }
}
