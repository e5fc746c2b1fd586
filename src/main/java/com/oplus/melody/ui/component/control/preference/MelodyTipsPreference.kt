/*
 * A jump-style preference row that uses its own tips layout and shows the tip view at full opacity
 * when enabled and at 30% opacity when disabled.
 */
package com.oplus.melody.ui.component.control.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIJumpPreference
import com.ixlalor.twspods.R

class MelodyTipsPreference : COUIJumpPreference {
    constructor(context: Context) : super(context) {
        layoutResource = R.layout.melody_ui_tips_preference_layout
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.melody_ui_tips_preference_layout
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // A null result, when the bound layout has no tip view, skips both alpha updates.
        val tipsText: View? = holder.findViewById(R.id.preference_tip)
        // Dim the tip when the preference is disabled
        if (isEnabled) {
            // Full opacity is set explicitly because a bound view may be reused after showing a
            // disabled row.
            tipsText?.alpha = 1f
        } else {
            tipsText?.alpha = 0.3f
        }
    }
}
