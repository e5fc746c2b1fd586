package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * Stand-in for the vendor UI library's preference that opens a full-screen dialog
 * (com.garberex.appcompat.preference.COUIActivityDialogPreference): a plain DialogPreference.
 */
public class COUIActivityDialogPreference extends DialogPreference {
    public COUIActivityDialogPreference(Context context) {
        super(context);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
