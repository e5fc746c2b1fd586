/*
 * Single-choice list row that is not saved to preferences and shows the text in j0 at the row's
 * end through PreferenceViewHelper. updateValue changes that text and triggers a rebind only when
 * the text differs. setValueFromObject forwards only String values to setValue, and getTag exposes
 * selectedValue.
 */
package com.oplus.melody.ui.component.control.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIListPreference;
import com.garberex.appcompat.preference.PreferenceViewHelper;
import com.ixlalor.twspods.R;

import melody.control.ControlView;

public class ColorSingleSelectPreference extends COUIListPreference implements ControlView {
    public Object selectedValue;
    /** The chosen function's text shown at the row's end (the vendor list row's assignment). */
    public CharSequence j0;
    /** One summary per entry, lined up with the entries by index (null where none). */
    public CharSequence[] h0;

    public ColorSingleSelectPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.coui_preference);
        // Because the row is not persisted, the owner must supply its value each time.
        setPersistent(false);
    }

    public ColorSingleSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.coui_preference);
        setPersistent(false);
    }

    @Override
    public Object getTag() {
        return selectedValue;
    }

    public void updateValue(String s) {
        // TextUtils.equals treats two nulls as equal, so passing the same text again, or null
        // twice, causes no rebind.
        if (!TextUtils.equals(this.j0, s)) {
            this.j0 = s;
            notifyChanged();
        }
    }

    public void setValueFromObject(Object o) {
        // Null and non-String inputs are ignored and leave the current value unchanged.
        if (o != null && o instanceof String) {
            setValue((String) o);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // j0 is bound as the row's end text on every rebind, including those caused by
        // updateValue.
        PreferenceViewHelper.bindPreferenceWidgets(holder, null, null, this.j0, 0);
    }
}
