/*
 * Sends the user to the guide entrance screen for a given earphone. It builds the route from the
 * earphone's details and navigates from the application context.
 */
package com.oplus.melody.component.discovery;

import android.text.TextUtils;
import android.view.View;

import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import guide.GuideUtils;
import ui.navigation.MelodyUiManager;

/**
 * Both kinds open the same guide entrance route. Kind 0 also requires a non-null earphone with a
 * non-empty id whose earphone supports the guide (GuideUtils).
 */
public final class GuideEntranceRunnable implements Runnable
{
    /**
     * Value 0 selects the stricter gate; any other value skips the checks on the earphone.
     */
    public final int kind;
    public final EarphoneVO earphone;
    
    public GuideEntranceRunnable(final EarphoneVO earphone, final int kind) {
        this.kind = kind;
        this.earphone = earphone;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final EarphoneVO earphone = this.earphone;
                final View[] views = DiscoveryDialogActivity.sViews;
                // The route is allowed when the app is not restricted, or when the export region or
                // BLE support overrides the restriction.
                if ((!AppConfig2.isRestricted(AppContext.context) || config.AppConfig2.getInstance().isExport() || BleSupportChecker.isBasicFunctionsAccepted()) && earphone != null && !TextUtils.isEmpty((CharSequence)earphone.getId()) && GuideUtils.isSupportedDevice(earphone.getId())) {
                    Logger2.debug("DiscoveryDialogActivity", "checkShowTurnAutoSwitchOnDialog router GUIDE_ENTRANCE!");
                    // Every parameter comes from the captured earphone except route_value, which
                    // is fixed. The color id goes through String.valueOf, so a numeric id becomes
                    // its decimal text.
                    final MelodyUiManager.RouteBuilder resolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/guide_entrance");
                    resolveRoute.withParam("device_mac_info", earphone.getId());
                    resolveRoute.withParam("product_id", earphone.getProductId());
                    resolveRoute.withParam("device_name", earphone.getName());
                    resolveRoute.withParam("product_color", String.valueOf(earphone.getProductColorId()));
                    resolveRoute.withParam("route_value", "INTRO_OPEN_MULTI_CONNECT");
                    // Navigation is started from the application context, not an activity.
                    resolveRoute.navigate(AppContext.context);
                    break;
                }
                break;
            }
            default: {
                final EarphoneVO earphone2 = this.earphone;
                // Same restriction gate as kind 0, but with no checks on the earphone, which is
                // read directly for the route parameters.
                if (!AppConfig2.isRestricted(AppContext.context) || config.AppConfig2.getInstance().isExport() || BleSupportChecker.isBasicFunctionsAccepted()) {
                    Logger2.debug("DiscoveryDialogActivity", "showOpenObveToSwitchGuideDialog router GUIDE_ENTRANCE!");
                    final MelodyUiManager.RouteBuilder resolveRoute2 = MelodyUiManager.getInstance().resolveRoute("/home/guide_entrance");
                    resolveRoute2.withParam("device_mac_info", earphone2.getId());
                    resolveRoute2.withParam("product_id", earphone2.getProductId());
                    resolveRoute2.withParam("device_name", earphone2.getName());
                    resolveRoute2.withParam("product_color", String.valueOf(earphone2.getProductColorId()));
                    resolveRoute2.withParam("route_value", "INTRO_OPEN_MULTI_CONNECT");
                    resolveRoute2.navigate(AppContext.context);
                    break;
                }
                break;
            }
        }
    }
}
