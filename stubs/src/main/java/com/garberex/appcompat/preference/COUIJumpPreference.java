package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's preference row that opens another screen
 * (com.garberex.appcompat.preference.COUIJumpPreference): a {@link COUIPreference} with a jump arrow.
 */
public class COUIJumpPreference extends COUIPreference {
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

    @Override
    protected Drawable getJumpDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.coui_preference_jump);
    }
}
