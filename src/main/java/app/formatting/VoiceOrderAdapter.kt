/*
 * Binds title-and-summary items into list rows below an optional header, then passes each row's
 * view and a position-derived value to COUICardListHelper.d. onBindViewHolder maps the adapter
 * position to an item, and bindItem fills text and the divider for item rows only.
 */
package app.formatting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.ixlalor.twspods.R
import ui.adapter.HeaderListAdapter

class VoiceOrderAdapter(
    item: List<Item>?,
    hasHeader: Boolean
) : HeaderListAdapter<VoiceOrderAdapter.Item>(item, hasHeader) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            bindItem(holder, null, position)
        } else {
            // A header takes adapter position 0, so item i sits at position i + 1.
            items?.let { bindItem(holder, it[if (hasHeader) position - 1 else position], position) }
        }
        // 根据位置设置卡片背景
        val size = items?.size ?: 0
        // A lone item always gets value 4, whatever its position.
        if (size == 1) {
            COUICardListHelper.d(holder.itemView, 4)
        } else {
            // With a header, the first item at position 1 is passed on as 0.
            val adjustedPosition = if (hasHeader && position == 1) 0 else position
            val cornerState = COUICardListHelper.a(itemCount, adjustedPosition)
            COUICardListHelper.d(holder.itemView, cornerState)
        }
    }

    fun bindItem(holder: RecyclerView.ViewHolder, item: Item?, position: Int) {
        if (holder is ItemViewHolder) {
            val title: TextView = holder.findView(R.id.voice_order_item_title)
            val summary: TextView = holder.findView(R.id.voice_order_item_summary)
            title.text = item?.title
            summary.text = item?.summary
            val divider: View? = holder.findView(R.id.list_divider)
            if (divider is View) {
                // With a header, the last of 3 items sits at position 3, so only its divider is
                // hidden.
                if (position == (items?.size ?: 0)) {
                    divider.visibility = View.GONE
                } else {
                    divider.visibility = View.VISIBLE
                }
            }
        }
    }

    data class Item(val title: String, val summary: String)
}
