/*
 * Builds a row whose end view is a switch, and toggles the switch on any click on the row. The
 * listener is kept in mListener as well as on the switch, because setChecked detaches it and
 * reattaches it around updates made by the program.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.garberex.appcompat.couiswitch.COUISwitch;

/**
 * A row with a title, a summary and a switch, declared as a view in the screens' layouts.
 */
public class MelodySwitchPreference extends MelodyRowView {
    private final COUISwitch mSwitch;
    private CompoundButton.OnCheckedChangeListener mListener;

    /** Told when the switch of a row changes. */
    public interface OnChangedListener {
        void onChanged();
    }

    public MelodySwitchPreference(Context context) {
        this(context, null);
    }

    public MelodySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwitch = new COUISwitch(context);
        addEndView(mSwitch);
        // toggle changes the switch's checked state while the listener is attached, so a click on
        // the row does reach the listener.
        setOnClickListener(v -> mSwitch.toggle());
    }

    /** Shows a state that the program read or rolled back; only the user's changes reach the listener. */
    public void setChecked(boolean checked) {
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(checked);
        mSwitch.setOnCheckedChangeListener(mListener);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnSwitchChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stored first, so a later setChecked restores this listener rather than an older one.
        mListener = listener;
        mSwitch.setOnCheckedChangeListener(listener);
    }
}
