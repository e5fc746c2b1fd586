package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Stand-in for the vendor UI library's switch (com.garberex.appcompat.couiswitch.COUISwitch): a SwitchCompat
 * that can show itself busy while a change is being applied.
 */
public class COUISwitch extends SwitchCompat {
    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the switch as busy: it takes no clicks until {@link #stopLoading()}. */
    public void startLoading() {
        setClickable(false);
        setAlpha(0.5f);
    }

    public void stopLoading() {
        setClickable(true);
        setAlpha(1f);
    }
}
