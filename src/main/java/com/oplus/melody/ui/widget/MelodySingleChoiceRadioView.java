/*
 * Turns a MelodyRowView into a selectable row by appending a radio button and routing row clicks
 * to it. The button holds the only checked state: setChecked, isChecked and the change listener
 * all pass straight through to it. Nothing here unchecks other rows, so keeping a single row
 * chosen is left to whoever holds the rows.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A single-choice row (title, summary and a radio button), the item of the codec list.
 */
public class MelodySingleChoiceRadioView extends MelodyRowView {
    private final AppCompatRadioButton mRadioButton;
    private OnDetailClickListener mDetailClickListener;

    /** Told when the row's detail is opened. */
    public interface OnDetailClickListener {
    }

    public MelodySingleChoiceRadioView(Context context) {
        this(context, null);
    }

    public MelodySingleChoiceRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadioButton = new AppCompatRadioButton(context);
        addEndView(mRadioButton);
        // A click on the row chooses it; a chosen row stays chosen.
        setOnClickListener(v -> mRadioButton.setChecked(true));
    }

    /**
     * Unlike MelodySwitchPreference, the listener stays attached, so a state changed here reaches
     * it just as a user click does.
     */
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    public void setOnSwitchChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mRadioButton.setOnCheckedChangeListener(listener);
    }

    public void setDetailClickListener(OnDetailClickListener listener) {
        mDetailClickListener = listener;
    }
}
