/*
 * Preference row that swaps in the shared coui_preference layout and, after the superclass binds a
 * row, looks up the summary view and casts it to TextView, which throws when that view is missing.
 */
package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.ixlalor.twspods.R

class MelodyPreference : COUIPreference {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, 0) {
        layoutResource = R.layout.coui_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The summary view must be a TextView; the cast fails otherwise.
        val summaryView = holder.findViewById(16908304) as TextView
    }
}
