package com.garberex.appcompat.preference;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.garberex.appcompat.panel.PanelBottomSheetDialog;

/**
 * Stand-in for the vendor UI library's preference dialog fragment:
 * shows the preference's dialog view in a bottom sheet.
 */
public class BottomSheetPreferenceDialog extends PreferenceDialogFragmentCompat {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PanelBottomSheetDialog dialog = new PanelBottomSheetDialog(requireContext(), 0);
        View content = onCreateDialogView(requireContext());
        if (content != null) {
            onBindDialogView(content);
            dialog.setContentView(content);
        }
        return dialog;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
    }
}
