package com.oplus.melody.ui.component.detail.aicallassist

import android.content.Context

import androidx.preference.Preference

import com.garberex.appcompat.preference.COUIJumpPreference

import com.ixlalor.twspods.R

import sc.k0_2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class AICallAssistItem : COUIJumpPreference {
    companion object {
        const val TAG: String = "AiCallAssistItem"
        const val ITEM_NAME: String = "AiCallAssistItem"

        private fun onPreferenceClick(
            deviceViewModel: k0_2,
            context: Context,
            preference: Preference
        ): Boolean {
            // Opens the AI call assist detail route, passing the device's MAC, name, product id
            // and color as extras.
            val bVarB = lc.a_2.b().d("/home/detail/ai_call_assist")
            bVarB.e("device_mac_info", deviceViewModel.h)
            bVarB.e("device_name", deviceViewModel.i)
            bVarB.e("product_id", deviceViewModel.k)
            // The color is sent as a string, converted with toString.
            bVarB.e("product_color", deviceViewModel.l.toString())
            bVarB.c(context, null, -1)
            // Returning true marks the click as handled.
            return true
        }
    }

    constructor(
        context: Context,
        deviceViewModel: k0_2,
        lifecycleOwner: LifecycleOwner
    ) : super(context) {
        setTitle(R.string.melody_ui_ai_call_assist_title)
        onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference ->
                onPreferenceClick(
                    deviceViewModel,
                    context,
                    preference
                )
            }
        // The item is enabled only while the observed value equals 2; any other number disables
        // it. The observer follows lifecycleOwner.
        deviceViewModel.e(deviceViewModel.h).observe(lifecycleOwner, Observer<Any?> { obj ->
            isEnabled = (obj as Number).toInt() == 2
        })
    }
}
