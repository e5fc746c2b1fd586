/*
 * Deferred work for WelleVelFragment, chosen by mode. Mode 0 calls AppConfig2.clearScreenOn on the
 * fragment's activity and logs it. Any other mode is scheduled by the exit dialog handler. It
 * opens the guide entrance route for the same device when the fragment still has showExitGuide set
 * and GuideUtils accepts its device MAC info.
 */
package wellevel;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.oplus.melody.ui.component.control.guide.WelleVelFragment;

import guide.GuideUtils;
import ui.navigation.MelodyUiManager;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;

public final class GuideTimeoutTask implements Runnable {
    public final int mode;
    public final WelleVelFragment owner;

    public GuideTimeoutTask(WelleVelFragment welleVelFragment, int mode) {
        this.mode = mode;
        this.owner = welleVelFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Fragment welleVelFragment = this.owner;
                int requestCode = WelleVelFragment.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(welleVelFragment, "this$0");
                AppConfig2.clearScreenOn(welleVelFragment.getActivity());
                Logger2.debug("WelleVelFragment", "time out clearScreenOn");
                return;
            }
            default: {
                WelleVelFragment welleVelFragment2 = this.owner;
                int requestCode = WelleVelFragment.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(welleVelFragment2, "this$0");
                // Both conditions are read when the task runs, not when it was scheduled, so a
                // change made during the delay takes effect.
                if (welleVelFragment2.showExitGuide && GuideUtils.isSupportedDevice(welleVelFragment2.deviceMacInfo)) {
                    Logger2.debug("WelleVelFragment", "showGuideExitDialog router GUIDE_ENTRANCE");
                    MelodyUiManager.RouteBuilder resolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/guide_entrance");
                    // The route carries the fragment's MAC info, product id, device name and
                    // product colour, plus a fixed route_value of INTRO_OPEN_MULTI_CONNECT.
                    resolveRoute.withParam("device_mac_info", welleVelFragment2.deviceMacInfo);
                    resolveRoute.withParam("product_id", welleVelFragment2.productId);
                    resolveRoute.withParam("device_name", welleVelFragment2.deviceName);
                    resolveRoute.withParam("product_color", welleVelFragment2.productColor);
                    resolveRoute.withParam("route_value", "INTRO_OPEN_MULTI_CONNECT");
                    Context context = AppContext.context;
                    if (context == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    // Uses the application context, because the exit handler has already finished
                    // the fragment's activity by the time this delayed task runs. An unset context
                    // throws UninitializedPropertyAccessException.
                    resolveRoute.doNavigate(context, null, -1);
                }
                return;
            }
        }
    }
}
