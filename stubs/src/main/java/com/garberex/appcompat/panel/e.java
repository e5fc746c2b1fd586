package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Stand-in for the vendor UI library's bottom sheet dialog fragment (com.garberex.appcompat.panel.e,
 * COUIBottomSheetDialogFragment): a Material BottomSheetDialogFragment that shows the panel fragment
 * {@link #y0} in its sheet.
 */
public class e extends BottomSheetDialogFragment {
    /** The fragment shown in the sheet. */
    public Fragment y0;
    /** Whether the sheet may be dragged; {@link #u0} follows it once the dialog exists. */
    public boolean F0 = true;
    /** The sheet's behaviour, set when the dialog is created. */
    public BottomSheetBehavior<FrameLayout> u0;
    private int containerId = View.NO_ID;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        FrameLayout container = new FrameLayout(requireContext());
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        dialog.setContentView(container);
        u0 = dialog.getBehavior();
        u0.setDraggable(F0);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (y0 != null && !y0.isAdded() && getDialog() != null && getDialog().findViewById(containerId) != null) {
            getChildFragmentManager().beginTransaction().replace(containerId, y0).commitNowAllowingStateLoss();
        }
    }
}
