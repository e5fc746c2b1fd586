/*
 * Preference row whose title is drawn in the theme colour couiColorPrimary, which
 * EqualizerUtils.getAttrColor resolves from the context on every bind. The four constructors only
 * forward to COUIPreference. CustomEqPreference.updateCardPosition leaves hidden instances of this
 * row out of its card group count.
 */
package com.oplus.melody.ui.component.detail.equalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

import app.melody.equalizer.EqualizerUtils;

public class AddCustomEqPreference extends COUIPreference {
    public AddCustomEqPreference(Context context) {
        super(context);
    }

    public AddCustomEqPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AddCustomEqPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AddCustomEqPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        // Runs before the recolouring, so the colour set below is the last one applied to the
        // title on each rebind.
        super.onBindViewHolder(preferenceViewHolder);
        TextView textView = (TextView) preferenceViewHolder.findViewById(android.R.id.title);
        textView.setTextColor(EqualizerUtils.getAttrColor(getContext(), com.ixlalor.twspods.R.attr.couiColorPrimary));
    }
}
