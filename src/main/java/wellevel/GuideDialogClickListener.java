/*
 * Dialog button handler for WelleVelFragment, with its action chosen by mode. Mode 0 finishes the
 * hosting activity. Any other mode only clears the fragment's disconnectDialogShown flag, so the
 * window-focus listener stops skipping focus losses.
 */
package wellevel;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.oplus.melody.ui.component.control.guide.WelleVelFragment;

public final class GuideDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WelleVelFragment owner;

    public GuideDialogClickListener(WelleVelFragment welleVelFragment, int mode) {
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
                // A fragment with no attached activity has nothing to finish, so the click does
                // nothing.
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
                welleVelFragment2.disconnectDialogShown = false;
                return;
            }
        }
    }
}
