/*
 * Callback for the start text's link. It logs the device details held by the view model and
 * ignores rapid repeat taps. It then navigates from the tapped TextView to the fit detection
 * route, passing earAddress, deviceAddress, sessionAddress and deviceId as the address, name,
 * product id and color parameters.
 */
package app.hearing2;

import android.widget.TextView;

import app.utils.Logger2;
import app.common2.StringUtils;
import ui.navigation.MelodyUiManager;
import app.common3.ByteUtil;

public class StartLinkCallback2 implements ResultCallback {
    public final HearingEnhancementPrepareDetectFragmentV2 fragment;

    public StartLinkCallback2(HearingEnhancementPrepareDetectFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        // The result must be the tapped TextView; any other object fails this cast.
        TextView textView = (TextView) result;
        Logger2.info("HearingEnhancementPrepareDetectFragmentV2",
                StringUtils.newBuilder("initStartLinkText.onCallback, address: ").append(this.fragment.viewModel.earAddress).append(", deviceName: ").append(this.fragment.viewModel.deviceAddress).append(", productId: ").append(this.fragment.viewModel.sessionAddress).append(", colorId: ").append(this.fragment.viewModel.deviceId).toString(), null);
        // A tap that comes too soon after the previous one returns before navigation.
        if (ByteUtil.isFastClick()) {
            Logger2.warn("HearingEnhancementPrepareDetectFragmentV2", "click too frequently, return");
            return;
        }
        MelodyUiManager.RouteBuilder routeBuilder = MelodyUiManager.getInstance().resolveRoute("/home/detail/fit_detection");
        routeBuilder.withParam("device_mac_info", this.fragment.viewModel.earAddress);
        routeBuilder.withParam("device_name", this.fragment.viewModel.deviceAddress);
        routeBuilder.withParam("product_id", this.fragment.viewModel.sessionAddress);
        // deviceId is passed in its decimal String form.
        routeBuilder.withParam("product_color", String.valueOf(this.fragment.viewModel.deviceId));
        routeBuilder.navigate(textView);
    }
}
