/*
 * Runnable that finishes the activity hosting the controller's panel fragment; both task types run
 * the same steps.
 */
package guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class FinishActivityTask implements Runnable {
    public final int taskType;
    public final DetailPanelController host;

    public FinishActivityTask(DetailPanelController detailPanelController, int taskType) {
        this.taskType = taskType;
        this.host = detailPanelController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                DetailPanelController detailPanelController = this.host;
                // Throws NullPointerException if the task was built with a null controller.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController, "this$0");
                // The panel is read when the task runs, not when it is built, so a panel replaced
                // or cleared in between decides the outcome.
                Fragment fragment = detailPanelController.panel;
                // Nothing happens when there is no panel or it is no longer attached to an
                // activity, since getActivity then returns null.
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                        return;
                    }
                    return;
                }
                return;
            default:
                DetailPanelController detailPanelController2 = this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController2, "this$0");
                Fragment fragment2 = detailPanelController2.panel;
                if (fragment2 != null) {
                    Activity activity2 = fragment2.getActivity();
                    if (activity2 != null) {
                        activity2.finish();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
