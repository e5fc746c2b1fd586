/*
 * Routes a dialog button click to one of several screens, choosing the branch by an integer action
 * code fixed at construction and casting the untyped host and argument to the types that branch
 * expects. The screens covered are a background update callback, the firmware upgrade auto-switch
 * prompt, a theme detail choice list, two custom equalizer confirmations that close game sound
 * first, a find-device permission prompt and, for any other code, a hearing detection completion.
 * The action code must be paired with matching host and argument types, because a mismatch only
 * fails with a ClassCastException when the button is clicked. Beyond its three final fields the
 * listener keeps no state.
 */
package app.firmware.upgrade;

import android.content.Context;
import android.content.DialogInterface;

import com.oplus.melody.component.discovery.MultiActionConsumer;
import com.oplus.melody.model.db.MultiCaseConsumer;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;

import app.renmezo.connect.AnalyticsTracker;
import app.melody.equalizer.CustomEqFragment;
import app.finddevice.FindDeviceFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.utils.Logger2;
import earphone.ota.OtaEarphoneInfo;
import permission.PermissionUtils;
import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixViewModel2;
import app.task.BoundAction;
import app.track.AppTrackHelper;
import app.common3.ByteUtil;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import melody.whitelist.ObtaTixConnectTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 5 have their own cases, and every other value falls through to the hearing
     * detection branch.
     */
    public final int action;
    /**
     * The runtime type of this object depends on action, and each case casts it without checking.
     */
    public final Object host;
    public final Object argument;

    /**
     * The parameters arrive as host, argument, action, which is not the order the fields are
     * declared in.
     */
    public DialogClickListener(Object host, Object argument, int action) {
        this.action = action;
        this.host = host;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                // The dialog and the button index are passed on unchanged, so the static handler
                // decides what each button does.
                BackgroundUpdateCallback.handleDialogClick((BackgroundUpdateCallback) this.host, (String) this.argument, dialogInterface, which);
                return;
            case 1:
                OtaEarphoneInfo otaEarphoneInfo = (OtaEarphoneInfo) this.host;
                FirmwareUpgradeFragment firmwareUpgradeFragment = (FirmwareUpgradeFragment) this.argument;
                int switchOff = FirmwareUpgradeFragment.SWITCH_OFF;
                // These checks fail at once if the captured device or fragment is null.
                Intrinsics.checkNotNullParameter(otaEarphoneInfo, "$deviceVersion");
                Intrinsics.checkNotNullParameter(firmwareUpgradeFragment, "this$0");
                // The MAC address is masked before it is logged.
                Logger2.log("FirmwareUpgradeFragment", "showTurnOnAutoSwitch onTurnOnClick " + Logger2.mask(otaEarphoneInfo.getMacAddress()));
                FirmwareUpgradeViewModel firmwareUpgradeViewModel = firmwareUpgradeFragment.mViewModel;
                // With no view model the mode is left unchanged, but the click is still tracked
                // below.
                if (firmwareUpgradeViewModel != null) {
                    String macAddress = otaEarphoneInfo.getMacAddress();
                    Intrinsics.checkNotNullExpressionValue(macAddress, "deviceVersion.macAddress");
                    // Sets mode 1 on the device identified by its MAC address.
                    firmwareUpgradeViewModel.setUpgradeMode(macAddress, 1);
                }
                // This runs whether or not the mode was set, recording event 47 with the value
                // "1".
                AppTrackHelper.trackFunClick(otaEarphoneInfo.getProductId(), otaEarphoneInfo.getMacAddress(), firmwareUpgradeFragment.getEarphoneVersion(otaEarphoneInfo), 47, "1");
                return;
            case 2:
                ObtaTixDetailFragment obtaTixDetailFragment = (ObtaTixDetailFragment) this.host;
                ObtaTixDTO.ObtaTixData obtaTixData = (ObtaTixDTO.ObtaTixData) this.argument;
                int defaultId = ObtaTixDetailFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(obtaTixDetailFragment, "this$0");
                Intrinsics.checkNotNullParameter(obtaTixData, "$data");
                // This mutable holder is shared with the tasks built below so they can write a
                // status into it, and it starts at 0.
                IntRef commandStatus = new IntRef();
                // The button index picks an item from the list: 0 applies the theme directly, 1
                // and 2 go through an analytics request, and any other index leaves the status at
                // 0.
                if (which == 0) {
                    obtaTixDetailFragment.applyDress(obtaTixData);
                    commandStatus.element = 8;
                } else if (which == 1) {
                    AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                    Context context = obtaTixDetailFragment.getContext();
                    ObtaTixViewModel2 obtaTixViewModel2 = obtaTixDetailFragment.mViewModel;
                    if (obtaTixViewModel2 != null) {
                        // The request is tagged "personalTone" and carries the fragment, the theme
                        // data and the status holder for the bound action.
                        analyticsTracker.request(context, obtaTixViewModel2.address, "personalTone", new BoundAction(obtaTixDetailFragment, obtaTixData, commandStatus));
                    } else {
                        // A missing view model raises the uninitialized-property exception, so the
                        // throw after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        throw null;
                    }
                } else if (which == 2) {
                    AnalyticsTracker analyticsTracker2 = AnalyticsTracker.getInstance();
                    Context context2 = obtaTixDetailFragment.getContext();
                    ObtaTixViewModel2 obtaTixViewModel22 = obtaTixDetailFragment.mViewModel;
                    if (obtaTixViewModel22 != null) {
                        analyticsTracker2.request(context2, obtaTixViewModel22.address, "personalTone", new ObtaTixConnectTask(obtaTixDetailFragment, obtaTixData, commandStatus));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        throw null;
                    }
                }
                // Tracking happens only for a positive status. For example, index 0 sets the
                // status to 8, so the theme is tracked with 8, while an unknown index leaves 0 and
                // nothing is tracked.
                if (commandStatus.element > 0) {
                    ObtaTixViewModel2 obtaTixViewModel23 = obtaTixDetailFragment.mViewModel;
                    if (obtaTixViewModel23 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        throw null;
                    }
                    String productId = obtaTixViewModel23.productId;
                    String macAddress = obtaTixViewModel23.address;
                    String themeId = obtaTixData.getThemeId();
                    // A null theme id throws at this point, before anything is tracked.
                    Intrinsics.checkNotNull(themeId);
                    AppTrackHelper.trackPersonalTheme(productId, macAddress, themeId, commandStatus.element);
                }
                // The dialog is dismissed for every button index, including indexes that did
                // nothing.
                dialogInterface.dismiss();
                return;
            case 3:
                CustomEqFragment customEqFragment = (CustomEqFragment) this.host;
                Object customEqPreference = this.argument;
                int[] bandFrequencies = CustomEqFragment.bandFrequencies;
                Objects.requireNonNull(customEqFragment);
                // A repeated click within the fast-click window returns without closing game sound
                // and leaves the dialog open.
                if (ByteUtil.isFastClick()) {
                    return;
                }
                // The result is consumed asynchronously, while the dismiss below runs at once,
                // before safeCloseGameSound has completed.
                customEqFragment.gameEqViewModel.safeCloseGameSound(customEqFragment.macAddress, customEqFragment.bassEngineReady).thenAccept(new MultiActionConsumer(customEqFragment, customEqPreference, 5));
                dialogInterface.dismiss();
                return;
            case 4:
                CustomEqFragment.EqClickListener eqClickListener = (CustomEqFragment.EqClickListener) this.host;
                CustomEqPreference customEqPreference2 = (CustomEqPreference) this.argument;
                Objects.requireNonNull(eqClickListener);
                // This is the same fast-click guard as the previous case, so a repeated click
                // returns with the dialog still open.
                if (ByteUtil.isFastClick()) {
                    return;
                }
                // The fragment is reached through the listener, and it then follows the same
                // close-then-consume flow as the previous case.
                CustomEqFragment customEqFragment2 = eqClickListener.fragment;
                customEqFragment2.gameEqViewModel.safeCloseGameSound(customEqFragment2.macAddress, customEqFragment2.bassEngineReady).thenAccept(new MultiCaseConsumer(eqClickListener, customEqPreference2, 2));
                dialogInterface.dismiss();
                return;
            case 5:
                FindDeviceFragment findDeviceFragment = (FindDeviceFragment) this.host;
                FindDeviceFragment.PermissionRequestCallback permissionRequestCallback = (FindDeviceFragment.PermissionRequestCallback) this.argument;
                ArrayList<String> requiredPermissions = FindDeviceFragment.REQUIRED_PERMISSIONS;
                Objects.requireNonNull(findDeviceFragment);
                // If all permissions are granted, the callback requests them and the dialog is
                // dismissed. Otherwise the app settings are opened and the dialog is not dismissed
                // here.
                if (PermissionUtils.isAllPermissionsGranted()) {
                    permissionRequestCallback.requestPermissions();
                    findDeviceFragment.mPermissionDialog.dismiss();
                    return;
                }
                findDeviceFragment.jumpToApplicationSettings();
                return;
            default:
                // This branch takes every action outside 0 to 5, ignores the button index and does
                // not dismiss the dialog.
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.host;
                // The list is passed on as a raw ArrayList, so its element type is not checked
                // here.
                ArrayList detectionResults = (ArrayList) this.argument;
                List<Integer> detectValues = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                hearingEnhancementDetectingFragment2.onDetectionComplete(detectionResults);
                return;
        }
    }
}
