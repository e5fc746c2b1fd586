/*
 * Shows a device's link state in one of three forms: a linking cell with either a reconnect text
 * or a progress text, a single linked cell, or a horizontal list of battery cells. Each show
 * method sets the visibility of all three views itself. The list's layout manager and adapter are
 * created in onFinishInflate. onMeasure splits the available width evenly among the list items
 * whenever the item count or the width changes.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mode.ModeStatus
import com.ixlalor.twspods.R
import iot.battery.BatteryAdapter
import decoration.SpacingDecoration

class IoTLinkWidget constructor(context: Context,
                                                    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val TAG="IoTLinkWidget";
    private var cellSpacing = 0

    /**
     * Horizontal list of battery cells, used when showLinked is called with showSingle false.
     */
    private val listView: RecyclerView
    /**
     * Created in onFinishInflate; until then showLinked only stores the data and onMeasure sets no
     * item width.
     */
    private var adapter: BatteryAdapter? = null

    val linkingCell: IoTLinkingCell
    val linkedCell: IoTLinkedCell

    /**
     * Last list given to showLinked; onMeasure sizes the items from its length.
     */
    private var linkInfos: List<ModeStatus> = emptyList()

    init {
        inflate(context, R.layout.melody_ui_iot_link_action, this)
        cellSpacing = resources.getDimensionPixelOffset(R.dimen.melody_ui_iot_battery_divider_width)
        listView = findViewById<RecyclerView>(R.id.mListMultiInfo)!!
        linkingCell = findViewById<IoTLinkingCell>(R.id.mContainerLinking)!!
        linkedCell = findViewById<IoTLinkedCell>(R.id.mContainerLinked)!!
    }

    /**
     * showLinking shows the reconnect text and showLinkingStatus the progress text; both hide the
     * linked cell and the list.
     */
    fun showLinking(linkTitle: String, linkContent: String) {
        with(linkingCell) {
            titleView.text = linkTitle
            linkAgainView.text = linkContent
            linkAgainView.visibility = VISIBLE
            linkingView.visibility = GONE
        }

        linkingCell.visibility = VISIBLE
        linkedCell.visibility = GONE
        listView.visibility = GONE
    }
    fun showLinkingStatus(linkTitle: String,linkContent: String){
        with(linkingCell){
            titleView.text = linkTitle
            linkingView.text = linkContent
            linkAgainView.visibility = GONE
            linkingView.visibility = VISIBLE
        }

        linkingCell.visibility = VISIBLE
        linkedCell.visibility = GONE
        listView.visibility = GONE
    }

    /**
     * With showSingle, only the first entry is shown in the linked cell. An empty list clears the
     * linked cell's text but leaves the visibility of the linked cell and the list unchanged.
     */
    fun showLinked(title: String, linkInfos: List<ModeStatus>, showSingle: Boolean) {
        this.linkInfos = linkInfos;
        linkingCell.visibility = GONE
        Log.d(TAG, "showLinked linkInfos size = ${linkInfos.size}" );
        if (showSingle) {
            if (this.linkInfos.isEmpty()) {
                linkedCell.bindLinkedInfo(null, null)
            } else {
                val linkInfo = linkInfos[0]
                linkedCell.bindLinkedInfo(title, linkInfo)
                listView.visibility = GONE
                linkedCell.visibility = VISIBLE
            }
        } else {
            linkedCell.visibility = GONE
            listView.visibility = VISIBLE
            adapter?.run {
                updateData(linkInfos)
            }
        }
    }

    /**
     * Replaces the adapter's items and redraws the whole list.
     */
    private fun BatteryAdapter.updateData(linkInfos: List<ModeStatus>) {
        items.clear()
        items.addAll(linkInfos)
        notifyDataSetChanged()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        listView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        adapter = BatteryAdapter(context)
        listView.adapter = adapter

        listView.addItemDecoration(SpacingDecoration(cellSpacing))
    }

    private var lastMeasuredWidth = 0
    private var lastItemCount = 0

    /**
     * Recomputes only when there are items and the count or width differs from the last pass. Item
     * width is the width minus both end paddings and the gaps between items, split evenly. For
     * width 1000, spacing 20 and 3 items: (1000 - 40 - 40) / 3 = 306 after integer division. When
     * no width remains, the dimension default is used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (linkInfos.isNotEmpty() && (lastItemCount != linkInfos.size || lastMeasuredWidth != measuredWidth)) {
            lastMeasuredWidth = measuredWidth
            lastItemCount = linkInfos.size
        }else{
            return;
        }
        val measuredWidth = measuredWidth - cellSpacing * 2
        // Pads both ends by cellSpacing, which the width above has already subtracted.
        listView.setPadding(cellSpacing, 0, cellSpacing, 0)

        adapter?.apply {
            itemWidth = if (measuredWidth > 0 && linkInfos.size > 0) {
                (measuredWidth - (cellSpacing * (linkInfos.size - 1))) / linkInfos.size
            } else {
                context.resources.getDimensionPixelSize(R.dimen.melody_ui_iot_link_action_cell_width)
            }
        }
        adapter?.notifyItemRangeChanged(0, lastItemCount)

    }

    // add listener
    fun setReconnectListener(l: View.OnClickListener) {
        linkingCell.setReconnectListener(l)
    }

    /**
     * Applies to both cells so the title looks the same in the linking and linked states.
     */
    fun setTitleTextAppearance(appearance: Int) {
        linkedCell.mTextLinkedTitle.setTextAppearance(appearance)
        linkingCell.getMTextLinkTitle().setTextAppearance(appearance)
    }

    fun setTitleTextColor(color: Int) {
        linkedCell.mTextLinkedTitle.setTextColor(color)
        linkingCell.getMTextLinkTitle().setTextColor(color)
    }
}
