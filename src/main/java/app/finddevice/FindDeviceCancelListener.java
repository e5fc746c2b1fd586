/*
 * When a dialog is cancelled, calls forceToPlay(false) on the fragment's tone state machine, the
 * same call FindDeviceClickListener makes in mode 0.
 */
package app.finddevice;

import android.content.DialogInterface;

public final class FindDeviceCancelListener implements DialogInterface.OnCancelListener {

    public final FindDeviceFragment fragment;

    public FindDeviceCancelListener(FindDeviceFragment findDeviceFragment) {
        this.fragment = findDeviceFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.mPlayToneStateMachine.forceToPlay(false);
    }
}
