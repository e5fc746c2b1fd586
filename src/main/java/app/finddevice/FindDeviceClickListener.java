/*
 * Dialog button listener for FindDeviceFragment: mode 0 calls forceToPlay(false) on the fragment's
 * tone state machine, and any other mode opens the device location through viewLocation.
 */
package app.finddevice;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class FindDeviceClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 picks the tone branch; every other value picks the location branch.
     */
    public final int mode;

    public final FindDeviceFragment fragment;

    public FindDeviceClickListener(FindDeviceFragment findDeviceFragment, int mode) {
        this.mode = mode;
        this.fragment = findDeviceFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<String> arrayList;
        switch (this.mode) {
            case 0:
                this.fragment.mPlayToneStateMachine.forceToPlay(false);
                return;
            default:
                FindDeviceFragment findDeviceFragment = this.fragment;
                arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
                findDeviceFragment.viewLocation();
                return;
        }
    }
}
