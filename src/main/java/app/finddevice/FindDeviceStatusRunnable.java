/*
 * Posted by FindDeviceFragment.ConnectHandler to settle the view model on state 4 when the
 * fragment has a valid location and on state 5 otherwise. Type 0 does this only while the current
 * state is 3, so it has no effect once the state has moved on. Any other type changes the state
 * whenever the view model exists.
 */
package app.finddevice;

public final class FindDeviceStatusRunnable implements Runnable {

    public final int type;

    public final FindDeviceFragment.ConnectHandler handler;

    public FindDeviceStatusRunnable(FindDeviceFragment.ConnectHandler connectHandler, int type) {
        this.type = type;
        this.handler = connectHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FindDeviceFragment.ConnectHandler connectHandler = this.handler;
                FindDeviceViewModel configSource = connectHandler.fragment.mViewModel;
                // Both null checks keep intValue() from throwing when state holds no value yet.
                if (configSource != null && configSource.state.getValue() != null && connectHandler.fragment.mViewModel.state.getValue().intValue() == 3) {
                    if (FindDeviceFragment.hasValidLocation(connectHandler.fragment)) {
                        connectHandler.fragment.mViewModel.setState(4);
                        return;
                    } else {
                        connectHandler.fragment.mViewModel.setState(5);
                        return;
                    }
                } else {
                    return;
                }
            default:
                FindDeviceFragment.ConnectHandler connectHandler2 = this.handler;
                FindDeviceFragment findDeviceFragment = connectHandler2.fragment;
                // Unlike type 0, this branch does not check the current state before overwriting
                // it.
                if (findDeviceFragment.mViewModel != null) {
                    if (FindDeviceFragment.hasValidLocation(findDeviceFragment)) {
                        connectHandler2.fragment.mViewModel.setState(4);
                        return;
                    } else {
                        connectHandler2.fragment.mViewModel.setState(5);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
