/*
 * Runs one of several deferred actions, each on a target and an int value. The selector picks the
 * action: 0 reports a font load failure, 1 sends an intent with an address and a delay, 2 sets the
 * zen mode switch, 3 closes the zen scene progress dialog, and any other value updates the
 * find-device state. run() casts the untyped target to the type that the selector expects, so the
 * creator must pair each selector with a matching target, or the call throws ClassCastException.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import androidx.core.content.res.ResourcesCompat;

import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceViewModel;
import app.utils.AppContext;
import ui.ToastUtils;
import app.widget.ProgressDialogs;
import melody.ui.fragment.ZenModeFragment;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneDialogHolder;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneManager;

/**
 * Runs one of several deferred actions, chosen by the selector, on a target and an int value.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Untyped receiver of the action; its real type is fixed by the selector.
     */
    public final Object target;
    /**
     * Carries a failure reason, a delay, a switch state, a result code or a find state, depending
     * on the selector.
     */
    public final int value;
    /**
     * Picks the branch in run(); values other than 0 through 3 all take the find-device branch.
     */
    public final int selector;

    public ActionRunnable(Object target, int value, int selector) {
        this.selector = selector;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.selector;
        if (action == 0) {
            ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.value);
        } else if (action == 1) {
            String str = (String) this.target;
            int delayTime = this.value;
            Context context = AppContext.context;
            // The intent comes from ToastUtils and is handed back to it, tagged with a fixed param
            // id, the address string and the delay.
            Intent newIntent = ToastUtils.newIntent(context);
            newIntent.putExtra("param_id", 4168);
            newIntent.putExtra("param_address", str);
            newIntent.putExtra("screen_off_broadcast_delay_time", delayTime);
            ToastUtils.sendIntent(context, newIntent);
        } else {
            // Stays false unless selector 3 receives a result code of exactly 0.
            boolean isSuccess = false;
            if (action != 2) {
                if (action == 3) {
                    ZenSceneDialogHolder zenSceneDialogHolder = (ZenSceneDialogHolder) this.target;
                    int resultCode = this.value;
                    Objects.requireNonNull(zenSceneDialogHolder);
                    // The manager's flag is cleared before the dialog is dismissed, so the manager
                    // no longer reports the dialog as showing.
                    ZenSceneManager.getInstance().dialogShowing = false;
                    // The progress is reset to 0 before dismissal, so a later show does not start
                    // from the old progress.
                    ProgressDialogs.setProgress(zenSceneDialogHolder.fragment.progressHolder.dialog, 0);
                    zenSceneDialogHolder.fragment.progressHolder.dialog.dismiss();
                    if (resultCode == 0) {
                        isSuccess = true;
                    }
                    // The delayed follow-up, run after 500 ms with the success flag, is scheduled
                    // only when the manager has no refresh pending.
                    if (!ZenSceneManager.getInstance().pendingRefresh) {
                        zenSceneDialogHolder.fragment.handler.postDelayed(new com.garberex.appcompat.indicator.b(zenSceneDialogHolder, isSuccess, 5), 500L);
                    }
                    if (isSuccess) {
                        zenSceneDialogHolder.fragment.decoration.showSuccess();
                    } else {
                        zenSceneDialogHolder.fragment.decoration.showFailure();
                    }
                    // The pending dialog reference is dropped, and then the repository refreshes.
                    ZenSceneManager.getInstance().pendingDialog = null;
                    ZenModeRepository.getInstance().refresh();
                } else {
                    FindDeviceFragment.ConnectHandler findDeviceListenerImpl = (FindDeviceFragment.ConnectHandler) this.target;
                    int findState = this.value;
                    FindDeviceViewModel findDeviceController = findDeviceListenerImpl.fragment.mViewModel;
                    // Without a view model the find state is dropped.
                    if (findDeviceController != null) {
                        // Find state 1 maps to state 1, and states 2 and 3 both map to state 6;
                        // any other value leaves the state unchanged.
                        if (findState == 1) {
                            findDeviceController.setState(1);
                        } else if (findState == 2) {
                            findDeviceController.setState(6);
                        } else if (findState == 3) {
                            findDeviceController.setState(6);
                        }
                    }
                }
            } else {
                ZenModeFragment zenModeFragment = (ZenModeFragment) this.target;
                int switchState = this.value;
                int fragmentCode = ZenModeFragment.DEFAULT_CODE;
                // The switch is updated only while the host activity is alive and the fragment
                // is added.
                if (zenModeFragment.getActivity() != null && !zenModeFragment.getActivity().isFinishing() && !zenModeFragment.getActivity().isDestroyed() && zenModeFragment.isAdded()) {
                    // Only a value of exactly 1 checks the switch, so 0, 2 or -1 all leave it
                    // unchecked.
                    zenModeFragment.zenModeSwitch.setChecked(switchState == 1);
                }
            }
        }
    }
}
