/*
 * Gives every RecyclerView item except the last a right-hand gap of spacing pixels and no other
 * offset.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(@JvmField val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        // 获取 item 的 RecyclerView.LayoutParams
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams

        layoutParams.viewLayoutPosition

        // 初始化 outRect
        outRect.set(0, 0, 0, 0)

        // 获取当前 item 在 RecyclerView 中的位置
        val position = parent.getChildAdapterPosition(view)
        // With no adapter itemCount is 0, so the test below fails for every position and no item
        // gets a gap.
        val itemCount = parent.adapter?.itemCount ?: 0

        // 除最后一项外，在每个 item 右侧添加间距
        if (position < itemCount - 1) {
            outRect.set(0, 0, spacing, 0)
        }
    }
}
