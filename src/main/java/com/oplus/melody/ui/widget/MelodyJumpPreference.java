/*
 * Row built on MelodyRowView that adds one text view as its end widget, hidden until
 * setShowNext(true); the title, summary and background all come from the parent row.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row that opens another screen when clicked (title, summary and a "next" arrow), declared as
 * a view in the recycler item layouts.
 */
public class MelodyJumpPreference extends MelodyRowView {
    private final TextView mNextView;

    public MelodyJumpPreference(Context context) {
        this(context, null);
    }

    public MelodyJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNextView = new TextView(context);
        mNextView.setText("\u203A");
        // Hidden by default, so a row shows no arrow until asked.
        mNextView.setVisibility(GONE);
        addEndView(mNextView);
    }

    /** Shows or hides the arrow that marks the row as opening another screen. */
    public void setShowNext(boolean show) {
        mNextView.setVisibility(show ? VISIBLE : GONE);
    }
}
