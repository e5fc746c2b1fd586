/*
 * Shows one battery cell per ModeStatus in a RecyclerView. onCreateViewHolder inflates the cell
 * layout, and BatteryViewHolder looks up its image and battery views. onBindViewHolder then sets
 * the width, image, charging state and power from the item at that position. Changes to items show
 * only after the usual RecyclerView notify calls.
 */
package iot.battery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.mode.ModeStatus
import com.ixlalor.twspods.R
import com.oplus.iotui.BatteryItemView

class BatteryAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Zero or below means the default cell width from resources is used.
     */
    var itemWidth: Int = 0
    var items: MutableList<ModeStatus> = ArrayList<ModeStatus>()

    class BatteryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = itemView.findViewById<View>(R.id.mImageBatteryName) as ImageView
        val batteryItemView: BatteryItemView = itemView.findViewById<View>(R.id.mIconBattery) as BatteryItemView
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates BatteryViewHolder.
        viewHolder as BatteryViewHolder
        val modeStatus: ModeStatus = items.get(position)
        if (itemWidth <= 0) {
            viewHolder.itemView.getLayoutParams().width = context.getResources()
                .getDimensionPixelSize(R.dimen.melody_ui_iot_link_action_cell_width)
        } else {
            viewHolder.itemView.getLayoutParams().width = itemWidth
        }
        var countA: Int = modeStatus.countA
        // countA is used as an image resource ID; a zero value leaves the image as it is.
        if (countA != 0) {
            viewHolder.imageView.setImageResource(countA)
        }
        viewHolder.batteryItemView.setVisibility(View.VISIBLE)
        // flag sets the charging state, and countB sets the power level shown.
        viewHolder.batteryItemView.setIsCharging(modeStatus.flag)
        viewHolder.batteryItemView.setPower(modeStatus.countB)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return BatteryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.melody_ui_iot_link_text_item, viewGroup, false)
        )
    }
}
