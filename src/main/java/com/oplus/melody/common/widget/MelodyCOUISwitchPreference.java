/*
 * Lets a COUI switch row send taps to a listener the caller gives. Each bind records the row
 * layout and whether the row is selectable. When the row is a LinearLayout, is selectable and has
 * a listener, the listener goes on the row while the switch keeps its own clicks.
 */
package com.oplus.melody.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUISwitchPreference;

/**
 * Switch row whose row layout can take its own click listener (the wear-detection channel switch,
 * the binaural-record switch): the switch toggles, a tap elsewhere on the row goes to
 * {@link #clickListener} once one is set and the row is clickable.
 */
public class MelodyCOUISwitchPreference extends COUISwitchPreference {
    /** Set by the screen; attached to the row layout when it is bound, or at once if bound. */
    public View.OnClickListener clickListener;
    /** The bound row layout, null until the row is first shown. */
    public LinearLayout itemLayout;
    /** Whether the bound row accepts clicks (the preference is selectable). */
    public boolean clickable;

    public MelodyCOUISwitchPreference(Context context) {
        super(context);
    }

    public MelodyCOUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelodyCOUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base bind runs first, so the holder's views are ready before they are looked up
        // here.
        super.onBindViewHolder(holder);
        // Refreshed on every bind; a row view of another layout type sets it to null and skips the
        // listener.
        itemLayout = holder.itemView instanceof LinearLayout ? (LinearLayout) holder.itemView : null;
        clickable = isSelectable();
        // Within this class the listener is attached only here, so a listener set after binding
        // takes effect at the next bind.
        if (itemLayout != null && clickable && clickListener != null) {
            // If the layout lacks androidx.preference's switchWidget id, this step is skipped and
            // the row still gets its listener.
            View switchView = holder.findViewById(androidx.preference.R.id.switchWidget);
            if (switchView != null) {
                // The switch keeps toggling; the rest of the row goes to the listener.
                switchView.setClickable(true);
            }
            itemLayout.setOnClickListener(clickListener);
        }
    }
}
