/*
 * Posted by FindDeviceFragment.ConnectHandler to move the find-device view model to a new state.
 * Type 0 handles a failed connection: with a valid location it sets state 4 and shows confirm
 * dialog 3, otherwise it sets state 5 and shows a long toast. Any other type sets state 2. Both
 * branches do nothing when the view model is null.
 */
package app.finddevice;

import android.widget.Toast;

import com.ixlalor.twspods.R;

import java.util.Objects;

import app.utils.Logger2;

public final class FindDeviceConnectRunnable implements Runnable {

    public final int type;

    public final FindDeviceFragment.ConnectHandler handler;

    public FindDeviceConnectRunnable(FindDeviceFragment.ConnectHandler connectHandler, int type) {
        this.type = type;
        this.handler = connectHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FindDeviceFragment.ConnectHandler connectHandler = this.handler;
                Objects.requireNonNull(connectHandler);
                Logger2.debug("FindDeviceFragment", "onConnectFailed");
                FindDeviceFragment findDeviceFragment = connectHandler.fragment;
                // A null view model means neither the state nor the UI is changed.
                if (findDeviceFragment.mViewModel != null) {
                    if (FindDeviceFragment.hasValidLocation(findDeviceFragment)) {
                        connectHandler.fragment.mViewModel.setState(4);
                        connectHandler.fragment.showConfirmDialog(3);
                        return;
                    }
                    connectHandler.fragment.mViewModel.setState(5);
                    // Fragment.getContext returns null once the fragment is detached, so the toast
                    // is skipped in that case while state 5 is still set.
                    if (connectHandler.fragment.getContext() != null) {
                        Toast.makeText(connectHandler.fragment.getContext(), (int) R.string.melody_ui_find_device_play_prompt_fail_not_neer, 1).show();
                        return;
                    }
                    return;
                }
                return;
            default:
                FindDeviceViewModel configSource = this.handler.fragment.mViewModel;
                if (configSource != null) {
                    configSource.setState(2);
                    return;
                }
                return;
        }
    }
}
