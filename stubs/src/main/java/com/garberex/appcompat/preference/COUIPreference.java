package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's preference row (com.garberex.appcompat.preference.COUIPreference):
 * a Preference in the library's row layout ({@code R.layout.coui_preference}), whose optional jump arrow
 * {@link PreferenceViewHelper} binds.
 */
public class COUIPreference extends Preference {
    public COUIPreference(Context context) {
        this(context, null);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.preferenceStyle);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.coui_preference);
    }

    /** The arrow shown at the row's end, or null for none. */
    protected Drawable getJumpDrawable() {
        return null;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PreferenceViewHelper.bindPreferenceWidgets(holder, getJumpDrawable(), null, null, 0);
    }
}
