package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's preference row that opens another screen
 * (com.garberex.appcompat.preference.COUIJumpPreference): a {@link COUIPreference} with a jump arrow.
 */
public class COUIJumpPreference extends COUIPreference {
    /** The value shown at the row's end, before the arrow; null shows none. */
    public CharSequence c0;

    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Sets the value shown at the row's end and redraws the row. */
    public void d0(CharSequence assignment) {
        c0 = assignment;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PreferenceViewHelper.bindPreferenceWidgets(holder, getJumpDrawable(), null, c0, 0);
    }

    @Override
    protected Drawable getJumpDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.coui_preference_jump);
    }
}
