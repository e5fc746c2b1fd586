/*
 * RecyclerView decoration that splits the vertical and horizontal margins in half around each
 * item. In a vertical list it gives the first item its own top margin and the last item its own
 * bottom margin.
 */
package app.detail3;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int horizontalMargin = 0;
    public int verticalMargin = 0;
    public int firstItemTopMargin = 0;
    public int lastItemBottomMargin = 0;

    public SpacingItemDecoration(int horizontalMargin, int verticalMargin, int firstItemTopMargin, int lastItemBottomMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.firstItemTopMargin = firstItemTopMargin;
        this.lastItemBottomMargin = lastItemBottomMargin;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The layout manager must be a LinearLayoutManager or a subclass, or this cast throws.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // Orientation 1 is VERTICAL; horizontal lists get only the half margins, with no special
        // first or last item.
        if (linearLayoutManager.getOrientation() == 1) {
            // Half on each side makes adjacent items sum to the full margin: 16 gives 8 + 8 = 16,
            // but integer division turns 15 into 7 + 7 = 14.
            rect.bottom = rect.top = this.verticalMargin / 2;
            rect.right = rect.left = this.horizontalMargin / 2;
            // Because of the else-if, a single-item list has position 0 as both first and last,
            // gets only the top override and keeps a half bottom margin.
            if (recyclerView.getChildAdapterPosition(view) == 0) {
                rect.top = this.firstItemTopMargin;
            } else if (recyclerView.getChildAdapterPosition(view) == linearLayoutManager.getItemCount() - 1) {
                rect.bottom = this.lastItemBottomMargin;
            }
        } else {
            rect.bottom = rect.top = this.verticalMargin / 2;
            rect.right = rect.left = this.horizontalMargin / 2;
        }
    }
}
