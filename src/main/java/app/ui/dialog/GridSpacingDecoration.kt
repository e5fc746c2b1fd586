/*
 * Sets item offsets in a grid so each column takes an even share of mSpacing, and gives every item
 * mBottom below it.
 */
package app.ui.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat

/**
 * Item decoration that spreads the spacing evenly over the columns of a grid.
 */
class GridSpacingDecoration(val mBottom: Int, val mSpanCount: Int, val mSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        params.viewLayoutPosition
        // Clears the offsets first, so values from an earlier layout do not carry over.
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = mBottom
        val totalSpacing = (mSpanCount - 1) * mSpacing.toFloat()
        val spacing = totalSpacing / mSpanCount
        val index = position % mSpanCount
        // Direction 0 is left-to-right; any other value swaps left and right.
        if (ViewCompat.getLayoutDirection(parent) == 0) {
            // Example with 3 columns and mSpacing 30: each item gets 20. Column 0 gets left 0 and
            // right 20, column 1 gets 10 and 10, column 2 gets 20 and 0.
            outRect.left = (index / mSpanCount.toFloat() * mSpacing).toInt()
            outRect.right = (spacing - outRect.left).toInt()
        } else {
            outRect.right = (index / mSpanCount.toFloat() * mSpacing).toInt()
            outRect.left = (spacing - outRect.right).toInt()
        }
    }
}
