/*
 * Runnable for two controller jobs chosen by task type. Type 0 runs on the IO executor after a
 * guide dismiss: it stores the multi-connect route and a second flag in the controller's
 * arguments, applies them to its fragment, and posts ShowIntroTask to the main handler. Any other
 * type finishes the activity hosting the controller's panel, as FinishActivityTask does.
 */
package guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.executor.ThreadPools;
import app.triangle.sync.RelatedDeviceUtils;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

public final class IntroRoutineTask implements Runnable {
    public final int taskType;
    public final DetailPanelController host;

    public IntroRoutineTask(DetailPanelController detailPanelController, int taskType) {
        this.taskType = taskType;
        this.host = detailPanelController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                DetailPanelController detailPanelController = this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController, "this$0");
                detailPanelController.arguments.putString("route_value", "INTRO_OPEN_MULTI_CONNECT");
                // Casts the controller's data to DeviceInfo, so any other type held there throws
                // ClassCastException.
                detailPanelController.arguments.putBoolean("route_value2", RelatedDeviceUtils.isDorveLinOpened((DeviceInfo) detailPanelController.data));
                Fragment fragment = detailPanelController.fragment;
                if (fragment != null) {
                    // Applying the arguments here means the fragment already carries the route
                    // values by the time ShowIntroTask runs.
                    fragment.setArguments(detailPanelController.arguments);
                }
                ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new ShowIntroTask(detailPanelController, 0), 600L);
                return;
            default:
                DetailPanelController detailPanelController2 = this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController2, "this$0");
                Fragment fragment2 = detailPanelController2.panel;
                if (fragment2 != null) {
                    Activity activity = fragment2.getActivity();
                    if (activity != null) {
                        activity.finish();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
