/*
 * A vertical, non-reversed linear layout manager that writes a debug log line on window attach,
 * window detach, each layout pass and each layout completion, all under one tag.
 */
package com.oplus.melody.ui.component.detail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.Logger2

class DetailMainLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    /**
     * The attach and detach overrides only write the log line.
     */
    override fun onAttachedToWindow(view: RecyclerView?) {
        Logger2.debug("DetailMainLinearLayoutManager", "onAttachedToWindow")
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        Logger2.debug("DetailMainLinearLayoutManager", "onDetachedFromWindow")
    }

    /**
     * The log line is written after the base class has laid out the children.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        Logger2.debug("DetailMainLinearLayoutManager", "onLayoutChildren")
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        Logger2.debug("DetailMainLinearLayoutManager", "onLayoutCompleted")
    }
}
