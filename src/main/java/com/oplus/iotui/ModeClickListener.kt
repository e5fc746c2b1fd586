/*
 * Forwards a switch click for one ModeItem to the widget's actionListener as onModeSelected,
 * passing the item's current isLoading flag.
 */
package com.oplus.iotui

import android.util.Log
import app.mode.ModeItem

class ModeClickListener (private val modeItem: ModeItem, private val widget: DeviceControlWidget) :
    IotSwitchView.ButtonClickListener {
    override fun onButtonClick(isSelected: Boolean) {
        Log.d("UDeviceActionContainer", "onButtonClick name:${modeItem.name} ,selected:$isSelected")
        widget.actionListener?.onModeSelected(
            modeItem, isSelected,modeItem.isLoading
        )
    }
}
