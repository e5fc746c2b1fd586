package obtatix;

import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceViewModel;

/**
 * Runs one of several actions chosen by its kind on the given target. Kind 7 reports that the
 * find-device tone is playing: the screen's view model goes to state 3 (playing). Kinds whose
 * callers do not show what they run are not written: they throw.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 7:
                FindDeviceViewModel viewModel = ((FindDeviceFragment.ConnectHandler) this.target).fragment.mViewModel;
                if (viewModel != null) {
                    viewModel.setState(3);
                }
                return;
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
