/*
 * Non-persisting preference row that pairs itself with a multi-select dialog fragment and shows
 * the chosen modes' text, c0, at the row's end. Every constructor calls initDialog, which creates
 * the fragment and points it back at this preference. Selected values and the title are written to
 * the fragment's multiSelectVo and, once the dialog has been built, to the dialog directly as
 * well. updateValue rebinds the row only when the text changes.
 */
package com.oplus.melody.ui.component.control.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.PreferenceViewHelper;
import com.ixlalor.twspods.R;

import java.util.ArrayList;
import java.util.Set;

import app.zaldario.ZaldaRioViewModel;
import app.utils.Logger2;
import multiselect.MultiSelectListDialog;
import multiselect.MultiSelectListPreferenceDialogFragment;
import melody.control.ControlView;

public class CustomMultiSelectPreference extends COUIPreference implements ControlView {
    public Object selectedValue;
    public MultiSelectListPreferenceDialogFragment multiSelectDialog;
    public ZaldaRioViewModel selectionListener;
    /** The chosen modes' text shown at the row's end (the vendor row's assignment). */
    public CharSequence c0;

    public CustomMultiSelectPreference(Context context) {
        super(context);
        this.initDialog(context);
    }

    public CustomMultiSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDialog(context);
    }

    public CustomMultiSelectPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initDialog(context);
    }

    @Override
    public Object getTag() {
        return selectedValue;
    }

    public void initDialog(Context context) {
        setLayoutResource(R.layout.coui_preference);
        setPersistent(false);
        // The fragment is created on the first call from a constructor. A repeated call reuses it
        // and only re-links the back-reference.
        if (multiSelectDialog == null) {
            multiSelectDialog = new MultiSelectListPreferenceDialogFragment();
        }
        multiSelectDialog.preference = this;
        // The log records the fragment's hash code, so separate fragment instances can be told
        // apart.
        Logger2.d("CustomMultiSelectPreference", "init: mMultiSelectDialog:" + multiSelectDialog.hashCode());
    }

    public void updateValue(String s) {
        // As with the single-select row, two nulls or identical text cause no rebind.
        if (!TextUtils.equals(this.c0, s)) {
            this.c0 = s;
            notifyChanged();
        }
    }

    public void applySelectedValues(Object o) {
        // Only Set inputs are applied; null and other types are ignored.
        if (o != null && o instanceof Set) {
            MultiSelectListPreferenceDialogFragment dialogFragment = this.multiSelectDialog;
            Set set = (Set) o;
            // The set is copied into a list for multiSelectVo, and the list's order follows the
            // set's iteration order.
            ArrayList list = new ArrayList<>();
            list.addAll(set);
            dialogFragment.multiSelectVo.setChooseValue(list);
            MultiSelectListDialog dialog = dialogFragment.dialog;
            // The dialog is null until it is built. Until then, only multiSelectVo carries the
            // values.
            if (dialog != null) {
                dialog.setSelectedValues(set);
            }
        }
    }

    // Passes the title to the selection view and to the dialog if it is already created
    @Override
    public void setTitle(int titleResId) {
        // The row shows the title too: the control screen reads it back for the summary.
        super.setTitle(titleResId);
        // The fragment is read without a null check, so this relies on initDialog having run
        // first.
        MultiSelectListPreferenceDialogFragment dialogFragment = this.multiSelectDialog;
        dialogFragment.multiSelectVo.setTitleResId(titleResId);
        MultiSelectListDialog dialog = dialogFragment.dialog;
        if (dialog != null) {
            dialog.titleResId = titleResId;
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // c0 is bound as the row's end text on every rebind.
        PreferenceViewHelper.bindPreferenceWidgets(holder, null, null, this.c0, 0);
    }
}
