/*
 * Shows the title, text and battery state of one linked device, inflating its layout and finding
 * its views once at construction.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.mode.ModeStatus
import com.ixlalor.twspods.R

class IoTLinkedCell(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val titleView: TextView
    private val textContainer: LinearLayout
    private val batteryIcon: BatteryItemView

    init {
        inflate(context, R.layout.melody_ui_iot_cell_linked, this)
        titleView = findViewById<TextView>(R.id.mTextLinkedTitle)!!
        textContainer = findViewById<LinearLayout>(R.id.mContainerLinkedText)!!
        batteryIcon = findViewById<BatteryItemView>(R.id.mIconBattery)!!
    }

    /**
     * A non-null info shows the text container and the battery icon, using flag as the charging
     * state and countB as the power level. A null info hides only the text container and leaves
     * the title and battery icon as they were.
     */
    fun bindLinkedInfo(title: String?, info: ModeStatus?) {
        info?.let {
            titleView.text = title
            textContainer.visibility = VISIBLE
            with(batteryIcon) {
                visibility = VISIBLE
                this.setIsCharging(it.flag)
                this.setPower(it.countB);
            }
        } ?: run {
            textContainer.visibility = GONE
        }
    }

    val mTextLinkedTitle: TextView
        get() = titleView

    fun setLinkedTitleTextAppearance(appearance: Int) {
        titleView.setTextAppearance(appearance)
    }

    fun setLinkedTitleTextColor(color: Int) {
        titleView.setTextColor(color)
    }
}
