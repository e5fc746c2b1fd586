/*
 * Supplies start and end offsets and a show flag, per attached row, to a COUIRecyclerView
 * decoration base class. Only rows in a PreferenceGroupAdapter list whose preference implements
 * COUIRecyclerView.b get values. Each offset is measured in window coordinates between the row and
 * a view that the preference returns. If the preference returns no view, the offset is read from
 * the preference itself. A null screen, another adapter type or another preference type yields 0
 * or false.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

public class PreferenceOffsetDecoration extends COUIRecyclerView.a_2 {
    /**
     * Scratch buffers for getLocationInWindow, reused by every call instead of allocated per row;
     * index 0 holds the x coordinate used by the offset math.
     */
    public final int[] childLocation = new int[2];
    public final int[] viewLocation = new int[2];
    /**
     * The owning fragment sets this to null in onDestroyView; while it is null, every method
     * returns 0 or false.
     */
    public PreferenceScreen preferenceScreen;

    public PreferenceOffsetDecoration(Context context, PreferenceScreen screen) {
        super(context);
        this.preferenceScreen = screen;
    }

    @Override
    public int g(RecyclerView parent, int position) {
        if (this.preferenceScreen == null) {
            return 0;
        } else {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int endOffset = 0;
            if (adapter instanceof PreferenceGroupAdapter) {
                PreferenceGroupAdapter ga = (PreferenceGroupAdapter)adapter;
                // position is an index among the attached children, not an adapter position, so it
                // is converted before the preference is looked up.
                View view = parent.getChildAt(position);
                Preference preference = ga.getItem(parent.getChildAdapterPosition(view));
                if (preference != null && preference instanceof COUIRecyclerView.b) {
                    boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                    COUIRecyclerView.b dp = (COUIRecyclerView.b)preference;
                    View targetView = dp.g();
                    if (targetView != null) {
                        view.getLocationInWindow(this.childLocation);
                        targetView.getLocationInWindow(this.viewLocation);
                        if (isRtl) {
                            // In RTL the end side is on the left. Example: a row at x=0 and a
                            // target at x=40 with end padding 16 give 40+16-0 = 56.
                            endOffset = this.viewLocation[0] + targetView.getPaddingEnd() - this.childLocation[0];
                        } else {
                            // In LTR the offset is the gap from the target's right edge, less its
                            // end padding, to the row's right edge. Example: a row at 0 with width
                            // 1080 and a target at 900 with width 160 and end padding 16 give
                            // 1080-(900+160-16) = 36.
                            endOffset = this.childLocation[0] + view.getWidth() - (this.viewLocation[0] + targetView.getWidth() - targetView.getPaddingEnd());
                        }
                    } else {
                        // With no view to measure, the preference supplies the offset directly.
                        endOffset = dp.e();
                    }
                }
            }

            return endOffset;
        }
    }

    @Override
    public int h(RecyclerView parent, int position) {
        if (this.preferenceScreen == null) {
            return 0;
        } else {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int startOffset = 0;
            if (adapter instanceof PreferenceGroupAdapter) {
                PreferenceGroupAdapter ga = (PreferenceGroupAdapter)adapter;
                View view = parent.getChildAt(position);
                Preference preference = ga.getItem(parent.getChildAdapterPosition(view));
                if (preference != null && preference instanceof COUIRecyclerView.b) {
                    boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                    COUIRecyclerView.b dp = (COUIRecyclerView.b)preference;
                    // Mirrors g, but measures the start side using the view from l() and its start
                    // padding.
                    View targetView = dp.l();
                    if (targetView != null) {
                        view.getLocationInWindow(this.childLocation);
                        targetView.getLocationInWindow(this.viewLocation);
                        if (isRtl) {
                            startOffset = this.childLocation[0] + view.getWidth() - (this.viewLocation[0] + targetView.getWidth() - targetView.getPaddingStart());
                        } else {
                            // Example: a row at x=0 and a target at x=48 with start padding 24
                            // give 72.
                            startOffset = this.viewLocation[0] + targetView.getPaddingStart() - this.childLocation[0];
                        }
                    } else {
                        startOffset = dp.d();
                    }
                }
            }

            return startOffset;
        }
    }

    @Override
    public boolean i(RecyclerView parent, int position) {
        if (this.preferenceScreen == null) {
            return false;
        } else {
            RecyclerView.Adapter adapter = parent.getAdapter();
            boolean show = false;
            if (adapter instanceof PreferenceGroupAdapter) {
                PreferenceGroupAdapter ga = (PreferenceGroupAdapter)adapter;
                View view = parent.getChildAt(position);
                Preference preference = ga.getItem(parent.getChildAdapterPosition(view));
                if (preference != null && preference instanceof COUIRecyclerView.b) {
                    COUIRecyclerView.b dp = (COUIRecyclerView.b)preference;
                    // Rows whose preference is not a COUIRecyclerView.b keep false.
                    show = dp.k();
                }
            }

            return show;
        }
    }
}
