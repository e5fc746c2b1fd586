/*
 * Dialog button handler for WelleVelFragment, with its action chosen by mode. Mode 0 only finishes
 * the hosting activity. Any other mode resets the page index for one package and schedules
 * GuideTimeoutTask in mode 1 on the shared scheduled executor after 500 ms. It then finishes the
 * activity and clears disconnectDialogShown.
 */
package wellevel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.oplus.melody.ui.component.control.guide.WelleVelFragment;

import app.executor.ThreadPools;
import app.utils.AppConfig2;
import app.utils.AppContext;

public final class GuideExitClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WelleVelFragment owner;

    public GuideExitClickListener(WelleVelFragment welleVelFragment, int mode) {
        this.mode = mode;
        this.owner = welleVelFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                Fragment welleVelFragment = this.owner;
                int requestCode = WelleVelFragment.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(welleVelFragment, "this$0");
                Activity activity = welleVelFragment.getActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
            }
            default: {
                WelleVelFragment welleVelFragment2 = this.owner;
                int requestCode = WelleVelFragment.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(welleVelFragment2, "this$0");
                Context context = AppContext.context;
                if (context == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                List<String> packageList = AppConfig2.PACKAGE_LIST;
                // Only for this one package name is the view model's page index set back to 0. An
                // unset mWelleVelVM throws UninitializedPropertyAccessException.
                if ("com.heytap.headset".equals(context.getPackageName())) {
                    WelleVelViewModel viewModel = welleVelFragment2.mWelleVelVM;
                    if (viewModel == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mWelleVelVM");
                        throw null;
                    }
                    viewModel.pageIndexLiveData.setValue(0);
                }
                // The task is scheduled before the activity is finished. After 500 ms it may route
                // to the guide entrance, depending on showExitGuide and the device at that moment.
                int poolId = ThreadPools.cpuCount;
                ScheduledExecutorService scheduledExecutor = ThreadPools.MainAndSerialExecutors.scheduledExecutor;
                GuideTimeoutTask task = new GuideTimeoutTask(welleVelFragment2, 1);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                ((ScheduledThreadPoolExecutor) scheduledExecutor).schedule(task, 500L, unit);
                Activity activity2 = welleVelFragment2.getActivity();
                if (activity2 != null) {
                    activity2.finish();
                }
                // Cleared whether or not an activity was attached.
                welleVelFragment2.disconnectDialogShown = false;
                return;
            }
        }
    }
}
