/*
 * Defines a settings row that opens the AI call assist route for one device and is enabled only
 * while that device's observed state equals 2. The constructor sets the title, installs a click
 * listener that fills the route's parameters, and observes the state for as long as the lifecycle
 * owner allows.
 */
package com.oplus.melody.ui.component.detail.aicallassist

import android.content.Context

import androidx.preference.Preference

import com.garberex.appcompat.preference.COUIJumpPreference

import com.ixlalor.twspods.R

import app.detail3.NoiseSelectArgs
import ui.navigation.MelodyUiManager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class AICallAssistItem : COUIJumpPreference {
    companion object {
        const val TAG: String = "AiCallAssistItem"
        const val ITEM_NAME: String = "AiCallAssistItem"

        /**
         * Always returns true, which marks the click as consumed.
         */
        private fun onPreferenceClick(
            deviceViewModel: NoiseSelectArgs,
            context: Context,
            preference: Preference
        ): Boolean {
            val bVarB = MelodyUiManager.getInstance().resolveRoute("/home/detail/ai_call_assist")
            bVarB.withParam("device_mac_info", deviceViewModel.address)
            bVarB.withParam("device_name", deviceViewModel.deviceName)
            bVarB.withParam("product_id", deviceViewModel.productId)
            // colorId is passed in string form; for example, 3 becomes "3".
            bVarB.withParam("product_color", deviceViewModel.colorId.toString())
            bVarB.doNavigate(context, null, -1)
            return true
        }
    }

    constructor(
        context: Context,
        deviceViewModel: NoiseSelectArgs,
        lifecycleOwner: LifecycleOwner
    ) : super(context) {
        setTitle(R.string.melody_ui_ai_call_assist_title)
        // The lambda captures the constructor's args and context, so their properties are read
        // when the click happens.
        onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference ->
                onPreferenceClick(
                    deviceViewModel,
                    context,
                    preference
                )
            }
        // Each emitted value is cast to Number, and null or a non-number throws. For example, 2
        // enables the row, while 0 or 3 disable it.
        deviceViewModel.observeState(deviceViewModel.address).observe(lifecycleOwner, Observer<Any?> { obj ->
            isEnabled = (obj as Number).toInt() == 2
        })
    }
}
