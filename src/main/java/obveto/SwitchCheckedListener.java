/*
 * Handles toggles of the fragment's switch. Changes made before the first status arrives are
 * ignored. Otherwise the new state is either sent straight to the repository or passed to a
 * confirmation dialog.
 */
package obveto;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.utils.Logger2;

import app.utils2.BleSupportChecker;

public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final ObveToFragment fragment;

    public SwitchCheckedListener(ObveToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean isSetChecked = fragment.switchPreference.isChecked();
        if (!fragment.initialized) {
            Logger2.info("MultipleConnection", "have not init, no need to show");
            return;
        }
        if (fragment.skipConfirm) {
            // 不需要二次确认
            ObveToFragment.setObveToSwitch(fragment, isSetChecked);
        } else {
            // 二次确认
            AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // The same tag both finds and shows the dialog, so a second toggle while one is
                // open creates no duplicate.
                DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("mutli_connect_dialog_tag");
                if (dialog == null) {
                    ConfirmSwitchDialog switchDialog = new ConfirmSwitchDialog();
                    // The dialog and its callback capture the requested state as it is at this
                    // moment.
                    switchDialog.enable = isSetChecked;
                    switchDialog.listener = new SwitchConfirmCallback(fragment, isSetChecked);
                    switchDialog.show(fragmentManager, "mutli_connect_dialog_tag");
                    switchDialog.setCancelable(false);
                }
            }
        }
        // Runs after either branch, even when no dialog was shown because the activity was gone or
        // one was already open. Only the uninitialized case skips it.
        BleSupportChecker.setShouldShowTurnDorveLinOnDialog(fragment.macAddress, false);
    }

}
