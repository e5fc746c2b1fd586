/*
 * Shows a COUIListPreference as a single-choice list dialog. onCreate copies the title, entries,
 * values and summaries from the preference, or from saved state on recreation. onCreateDialog
 * builds an adapter with the current choice checked. Tapping a row records its index, reports a
 * positive click and dismisses. onDialogClosed then writes the matching value to the preference if
 * its change listener accepts it. onStart dismisses the dialog when there is no preference and
 * otherwise lets the builder adjust its layout.
 */
package app.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.garberex.appcompat.preference.COUIListPreference;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import adapter.ChoiceListAdapter;
import app.finddevice.DismissClickListener;
import app.executor.FragmentLoader;
import com.ixlalor.twspods.R;
import ui.navigation.MelodyUiManager;

public class MelodyListPreferenceDialog extends PreferenceDialogFragmentCompat {
    public static final int defaultCode;
    public CharSequence dialogTitle;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public AdaptiveAlertDialogBuilder alertDialogBuilder;
    /**
     * -1 means no row is selected. It is also the fallback when no index was saved.
     */
    public int selectedIndex = -1;
    public CharSequence[] summaries;

    static {
        defaultCode = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean[] checkedItems;
        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder;
        // No row is pre-checked when the index falls outside entries. For example, with 3 entries
        // and index 1 the array is {false, true, false}, while index -1 gives null. A null entries
        // array short-circuits here, so the explicit throw below is reached.
        if (this.entries == null || this.selectedIndex < 0 || this.selectedIndex >= this.entries.length) {
            checkedItems = null;
        } else {
            checkedItems = new boolean[this.entries.length];
            checkedItems[this.selectedIndex] = true;
        }
        if (this.entries == null) {
            throw new IllegalStateException("onCreateDialog requires an entries array.");
        }
        ChoiceListAdapter adapter = new ChoiceListAdapter(getContext(), R.layout.coui_select_dialog_singlechoice, this.entries, this.summaries, checkedItems, false);
        // Tablets get a centered dialog and other devices one anchored at the bottom.
        if (MelodyUiManager.getInstance().isTablet(getContext())) {
            adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(requireContext(), R.style.COUIAlertDialog_Center);
        } else {
            adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(requireContext(), R.style.COUIAlertDialog_BottomAssignment);
        }
        // The builder is kept so onStart, which runs after onCreateDialog, can call adjustLayout
        // on it.
        this.alertDialogBuilder = adaptiveAlertDialogBuilder;
        AdaptiveAlertDialogBuilder builder = this.alertDialogBuilder;
        builder.setTitleText(this.dialogTitle);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MelodyListPreferenceDialog.this.selectedIndex = which;
                // -1 is the positive button. PreferenceDialogFragmentCompat records it as the
                // button clicked, so the dismiss on the next line leads to onDialogClosed(true).
                MelodyListPreferenceDialog.this.onClick(dialog, -1);
                dialog.dismiss();
            }
        });
        // Cancel records no positive click, so onDialogClosed gets false and the value stays
        // unchanged.
        this.alertDialogBuilder.setNegativeButtonRes(R.string.melody_ui_common_cancel, DismissClickListener.DISMISS_INSTANCE);
        return this.alertDialogBuilder.create();
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        COUIListPreference preference = (COUIListPreference) getPreference();
        this.dialogTitle = preference.getDialogTitle();
        this.entries = preference.getEntries();
        this.entryValues = preference.getEntryValues();
        // The summaries have no public accessor, so they are read reflectively.
        this.summaries = (CharSequence[]) FragmentLoader.of(preference).invoke("getSummaries");
        // A fresh dialog preselects the index of the preference's current value among its entry
        // values.
        if (savedInstanceState == null) {
            this.selectedIndex = preference.findIndexOfValue(preference.getValue());
        } else {
            // The saved copies replace what was just read from the preference. The dialog then
            // shows the same title, rows and selection as before recreation. Missing keys give -1
            // or null.
            this.selectedIndex = savedInstanceState.getInt("MelodyListPreferenceDialogFragment.index", -1);
            this.dialogTitle = savedInstanceState.getCharSequence("MelodyListPreferenceDialogFragment.dialogTitle");
            this.entries = savedInstanceState.getCharSequenceArray("MelodyListPreferenceDialogFragment.entries");
            this.entryValues = savedInstanceState.getCharSequenceArray("MelodyListPreferenceDialogFragment.entryValues");
            this.summaries = savedInstanceState.getCharSequenceArray("MelodyListPreferenceDialogFragment.summaries");
        }
        // Checked after both paths. Summaries alone may be null.
        if (this.entries == null || this.entryValues == null) {
            throw new IllegalStateException("COUIListPreference requires an entries array and an entryValues array.");
        }
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    public void onDialogClosed(boolean positiveResult) {
        // The index is bounded by entryValues.length, not by entries. For example, index 2 with
        // three values selects entryValues[2].
        if (positiveResult && this.entries != null && this.selectedIndex >= 0 && this.selectedIndex < this.entryValues.length) {
            String value = this.entryValues[this.selectedIndex].toString();
            COUIListPreference preference = (COUIListPreference) getPreference();
            // The change listener can veto the new value, and setValue runs only when it returns
            // true.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putInt("MelodyListPreferenceDialogFragment.index", this.selectedIndex);
        outState.putCharSequence("MelodyListPreferenceDialogFragment.dialogTitle", this.dialogTitle);
        outState.putCharSequenceArray("MelodyListPreferenceDialogFragment.entries", this.entries);
        outState.putCharSequenceArray("MelodyListPreferenceDialogFragment.entryValues", this.entryValues);
        outState.putCharSequenceArray("MelodyListPreferenceDialogFragment.summaries", this.summaries);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a preference there is nothing to show or update, so the dialog closes itself.
        if (getPreference() == null) {
            dismiss();
        } else if (this.alertDialogBuilder != null) {
            // Null if onCreateDialog has not built the builder yet.
            this.alertDialogBuilder.adjustLayout();
        }
    }
}
