/*
 * Handles clicks on the noise-mode preference of a ControlBaseFragment by opening its multi-select
 * dialog. Rapid repeated clicks are rejected with a warning. Otherwise the fragment's Context is
 * unwrapped to its Activity, and the dialog is shown only while that Activity is neither finishing
 * nor destroyed. A toast carrying the selected item's action code follows.
 */
package app.zaldario;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.preference.Preference;

import com.oplus.melody.ui.component.control.preference.CustomMultiSelectPreference;

import java.util.Objects;

import app.utils.Logger2;
import toast.ToastUtils;
import app.common3.ByteUtil;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final ControlBaseFragment fragment;

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        ControlBaseFragment fragment = this.fragment;
        int defaultValue = ControlBaseFragment.DEFAULT_VALUE;
        Objects.requireNonNull(fragment);
        boolean z = false;
        if (ByteUtil.isFastClick()) {
            Logger2.warn("BaseZaldaRioFragment", "setCustomMultiSelectPreference click too frequently, return");
        } else {
            Context context = fragment.getContext();
            if (context != null) {
                // 沿着ContextWrapper向下查找Activity
                Activity activity = null;
                // Walks down base contexts until an Activity is found. A context that is not a
                // ContextWrapper ends the walk with activity still null.
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    } else {
                        break;
                    }
                }
                if (!(activity == null || activity.isFinishing() || activity.isDestroyed())) {
                    // Any dialog already added is dismissed first. The show below is skipped with
                    // a warning if the dialog still reports being added.
                    if (fragment.noiseModePreference.multiSelectDialog.isAdded()) {
                        fragment.noiseModePreference.multiSelectDialog.dismiss();
                    }
                    CustomMultiSelectPreference customMultiSelectPreference = fragment.noiseModePreference;
                    if (!customMultiSelectPreference.multiSelectDialog.isAdded()) {
                        customMultiSelectPreference.multiSelectDialog.show(customMultiSelectPreference.selectionListener.fragmentManager, "CustomMultiSelectPreference");
                    } else {
                        Logger2.warn("CustomMultiSelectPreference", "show already added!");
                    }
                    ZaldaRioVO.ActionItem entry = (ZaldaRioVO.ActionItem) fragment.noiseModePreference.selectedValue;
                    // Falls back to action 0 when nothing is selected.
                    int r1 = entry != null ? entry.getAction() : 0;
                    ToastUtils.show(fragment.address, r1);
                }
            }
            z = true;
        }
        return z;
    }

    public PreferenceClickListener(ControlBaseFragment controlBaseFragment) {
        this.fragment = controlBaseFragment;
    }
}
