/*
 * Result callback that opens the fit-detection page when the prepare-detect screen's start link is
 * tapped, passing earphone details from the fragment's view model as route parameters.
 */
package app.hearing2;

import android.widget.TextView;

import app.utils.Logger2;
import app.common3.ByteUtil;
import app.common2.StringUtils;
import ui.navigation.MelodyUiManager;

/**
 * 启动检测回调
 */
public class StartLinkCallback implements ResultCallback {
    public final HearingEnhancementPrepareDetectFragment fragment;

    public StartLinkCallback(HearingEnhancementPrepareDetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object obj) {
        // The result must be the tapped TextView, which is also the view navigation starts from.
        TextView view = (TextView) obj;
        Logger2.d("HearingEnhancementPrepareDetectFragment",
                StringUtils.builder("initStartLinkText.onCallback, address: ")
                    .append(fragment.viewModel.earAddress)
                    .append(", deviceName: ")
                    .append(fragment.viewModel.deviceAddress)
                    .append(", productId: ")
                    .append(fragment.viewModel.sessionAddress)
                    .append(", colorId: ")
                    .append(fragment.viewModel.deviceId)
                .toString(), null);
        // When ByteUtil.isFastClick reports true the tap is only logged, so repeated taps do not
        // open the route again.
        if (ByteUtil.isFastClick()) {
            Logger2.w("HearingEnhancementPrepareDetectFragment", "click too frequently, return");
            return;
        }
        MelodyUiManager.RouteBuilder builder = MelodyUiManager.getInstance().resolveRoute("/home/detail/fit_detection");
        builder.withParam("device_mac_info", fragment.viewModel.earAddress);
        builder.withParam("device_name", fragment.viewModel.deviceAddress);
        builder.withParam("product_id", fragment.viewModel.sessionAddress);
        // deviceId is passed through String.valueOf, so for example 3 is sent as "3".
        builder.withParam("product_color", String.valueOf(fragment.viewModel.deviceId));
        builder.navigate(view);
    }
}
