/*
 * Adds nothing to LinearLayoutManager: the single constructor gives its default vertical,
 * top-to-bottom layout.
 */
package com.oplus.melody.ui.component.hearingenhance;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the hearing enhancement record list.
 */
public class HearingLinearLayoutManager extends LinearLayoutManager {

    public HearingLinearLayoutManager(Context context) {
        super(context);
    }
}
