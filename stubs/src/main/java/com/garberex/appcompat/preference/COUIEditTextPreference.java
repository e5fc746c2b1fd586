package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * Stand-in for the vendor UI library's edit-text preference
 * (com.garberex.appcompat.preference.COUIEditTextPreference): a plain EditTextPreference.
 */
public class COUIEditTextPreference extends EditTextPreference {
    public COUIEditTextPreference(Context context) {
        super(context);
    }

    public COUIEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
