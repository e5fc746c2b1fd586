/*
 * Shows one battery reading as a tinted progress bar, a numeric level and a charging icon. The
 * constructor inflates the child layout and reads a mock-visibility string attribute.
 * onFinishInflate then finds the children and sets the bar's drawables, and setIsCharging and
 * setPower update them afterwards. setPower picks its tint from the charging flag, so callers
 * should set charging first to get the matching color.
 */
package com.oplus.iotui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixlalor.twspods.R
import styleable.DressFiles

class BatteryItemView @SuppressLint("CustomViewStyleable") constructor(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    var powerLevel = 0
    var charging = false
    var levelText: TextView? = null
    var progressBar: ProgressBar? = null
    var chargingIcon: ImageView? = null
    var mockVisibility: String = "gone"

    init {
        inflate(context, R.layout.melody_ui_iot_battery_item_layout, this)
        val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, DressFiles.MelodyUiIotLinkBatteryView)
        // Reads the styleable attribute at index 2. Later code treats any value other than
        // "invisible" as gone.
        mockVisibility = obtainStyledAttributes.getString(2) ?: "gone"
        obtainStyledAttributes.recycle()
    }

    /**
     * The framework calls this only when the view is inflated from XML. A view built in code keeps
     * null child references, and the setters' safe calls then do nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        progressBar = findViewById(R.id.battery_progress)
        progressBar?.let {
            it.foreground = ContextCompat.getDrawable(context, R.drawable.melody_ui_iot_stat_battery)
        }
        progressBar?.let {
            it.progressDrawable = ContextCompat.getDrawable(context, R.drawable.melody_ui_iot_link_progress_bar_bg)
        }
        chargingIcon = findViewById(R.id.batter_charging)

        val mockCharging = findViewById<ImageView>(R.id.batter_charging_mock)
        if (mockCharging != null) {
            if (mockVisibility == "invisible") {
                mockCharging.visibility = View.INVISIBLE
            } else {
                mockCharging.visibility = View.GONE
            }
        }

        levelText = findViewById(R.id.battery_level_inside)
    }

    fun setPower(power: Int) {
        val defaultColor = getDefaultColor()
        var progressTintColor: Int = defaultColor

        // A resolved color of 0 falls back to the progress color resource.
        if (defaultColor == 0) {
            progressTintColor = ContextCompat.getColor(context, R.color.melody_ui_iot_link_progress)
        }


        chargingIcon?.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.melody_ui_iot_charing_color))

        powerLevel = power
        // Levels up to 20 are red whether or not the device is charging. For example, 20 is red
        // and 21 uses the charging or normal tint.
        if (powerLevel > 20) {
            progressBar?.progressTintList = ColorStateList.valueOf(progressTintColor)
        } else {
            progressBar?.progressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.melody_ui_iot_battery_color_red)
            )
        }

        progressBar?.progress = powerLevel
        levelText?.text = powerLevel.toString()
    }

    fun setIsCharging(v: Boolean) {
        charging = v
        chargingIcon?.let {
            // When not charging, "invisible" hides the icon but keeps its space, and any other
            // value removes it from the layout.
            it.visibility = if (charging) {
                VISIBLE
            } else if (mockVisibility == "invisible") {
                INVISIBLE
            } else {
                GONE
            }
        }
    }

    fun setVisibility(visible: Boolean) {
        super.setVisibility(if (visible) VISIBLE else GONE)
    }

    private fun getDefaultColor(): Int {
        return if (charging) ContextCompat.getColor(context, R.color.melody_ui_iot_battery_progress_charing_color) else ContextCompat.getColor(
            context,
            R.color.melody_ui_iot_color_battery_progress
        )
    }
}
