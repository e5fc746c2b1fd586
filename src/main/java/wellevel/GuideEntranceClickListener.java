package wellevel;

import android.content.Context;
import android.view.View;

import app.utils2.BleSupportChecker;
import ui.navigation.MelodyUiManager;
import app.utils.Logger2;

/**
 * Handles the guide entrance button for a device. Every click first sets the device address's flag
 * in BleSupportChecker to true. If the continue button is enabled, it navigates to the detect
 * guide route with the device's address, product id, name and color, then notifies the detail
 * callback. Otherwise it asks the guide consumer to cancel and then to skip.
 */
public final class GuideEntranceClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is created; a change in the button state later is not seen by an
     * existing listener.
     */
    public final boolean isContinueBtnEnabled;
    public final Context context;
    public final CustomEqViewModel.DeviceData device;
    public final CustomEqViewModel.DetailCallback listener;
    public final DiscoveryActionConsumer guide;

    public GuideEntranceClickListener(boolean isContinueBtnEnabled, CustomEqViewModel.DeviceData device, Context context, CustomEqViewModel.DetailCallback listener, DiscoveryActionConsumer guide) {
        this.isContinueBtnEnabled = isContinueBtnEnabled;
        this.device = device;
        this.context = context;
        this.listener = listener;
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        boolean isContinueBtnEnabled = this.isContinueBtnEnabled;
        CustomEqViewModel.DeviceData device = this.device;
        Context context = this.context;
        CustomEqViewModel.DetailCallback detailListener = this.listener;
        DiscoveryActionConsumer guide = this.guide;
        Logger2.debug("GuideEntranceFragment", "onClick isContinueBtnEnabled = " + isContinueBtnEnabled);
        // Set before the branch, so the flag is recorded whether the user continues or skips.
        BleSupportChecker.setBooleanByHash(device.getAddress(), true);
        if (isContinueBtnEnabled) {
            MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/control/guide/detect");
            route.withParam("device_mac_info", device.getAddress());
            route.withParam("product_id", device.getProductId());
            route.withParam("device_name", device.getProductName());
            Integer colorId = device.getColorId();
            // The color id is passed as a string, or as null when the device has none.
            route.withParam("product_color", colorId != null ? colorId.toString() : null);
            // This extra is put on the intent directly rather than added with withParam.
            route.intent.putExtra("route_value3", true);
            route.withParam("route_from", "detail");
            // Navigation starts before the detail callback runs, so the callback sees a navigation
            // already in progress.
            route.doNavigate(context, null, -1);
            if (detailListener != null) {
                detailListener.onAction();
            }
        } else {
            if (guide != null) {
                // Cancel is called before skip; each call is skipped when there is no guide
                // consumer.
                guide.onCancel();
            }
            if (guide != null) {
                guide.onSkip();
            }
        }
    }
}
