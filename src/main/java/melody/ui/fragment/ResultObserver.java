/*
 * Lets ZenModeFragment reuse one Observer class for two LiveData streams, picked by type. With
 * type 0 the value is an Integer state, and a value of 10 or 13 closes the hosting activity if it
 * is still running. Any other type receives a ZenModeInfo and hands it, together with the
 * fragment, to a TaskRunnable with id 28 on the main-thread executor.
 */
package melody.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.dispatch.TaskRunnable;
import app.executor.ThreadPools;

import com.oplus.melody.model.repository.zenmode.ZenModeInfo;

import java.util.Objects;

/**
 * Observer shared by ZenModeFragment; type 0 watches the Bluetooth state and every other type
 * receives a ZenModeInfo.
 */
public final class ResultObserver implements Observer {
    public final ZenModeFragment fragment;
    public final int type;

    public ResultObserver(ZenModeFragment zenModeFragment, int out) {
        this.type = out;
        this.fragment = zenModeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                Fragment fragment = this.fragment;
                // A null state throws here during unboxing.
                int intValue = ((Integer) obj).intValue();
                Objects.requireNonNull(fragment);
                // finish is skipped when there is no activity or the activity is already finishing
                // or destroyed, so repeated states do not finish it twice.
                if ((10 == intValue || 13 == intValue) && fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
                    fragment.getActivity().finish();
                    return;
                }
                return;
            default:
                ZenModeFragment zenModeFragment = this.fragment;
                ZenModeInfo zenModeRule = (ZenModeInfo) obj;
                int defaultCode = ZenModeFragment.DEFAULT_CODE;
                Objects.requireNonNull(zenModeFragment);
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new TaskRunnable(zenModeFragment, zenModeRule, 28));
                return;
        }
    }
}
