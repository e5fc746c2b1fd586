package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor UI library's switch preference with a divider before the switch (com.garberex.appcompat.preference.COUISwitchWithDividerPreference): a plain COUISwitchPreference.
 */
public class COUISwitchWithDividerPreference extends COUISwitchPreference {
    public COUISwitchWithDividerPreference(Context context) {
        super(context);
    }

    public COUISwitchWithDividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUISwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
