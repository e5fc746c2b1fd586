/*
 * Handles the cancel of one of two upgrade dialogs, chosen by kind. Kind 0 expects the target to
 * be a CompletableFuture: it cancels the future and marks the fragment's response as received. Any
 * other kind expects an OtaEarphoneInfo: it resets that device's upgrade mode to 0 and records a
 * click event. A target of the wrong type for its kind fails with a ClassCastException.
 */
package app.firmware.upgrade;

import android.content.DialogInterface;

import app.track.AppTrackHelper;
import app.utils.Logger2;

import earphone.ota.OtaEarphoneInfo;

import java.util.concurrent.CompletableFuture;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;
    public final FirmwareUpgradeFragment fragment;
    public FirmwareCancelListener(Object target, FirmwareUpgradeFragment firmwareUpgradeFragment, int kind) {
        this.kind = kind;
        this.target = target;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                CompletableFuture futureTask = (CompletableFuture) this.target;
                FirmwareUpgradeFragment upgradeFragment = this.fragment;
                int defaultValue = FirmwareUpgradeFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(upgradeFragment, "this$0");
                if (futureTask != null) {
                    // Passing true allows the running task to be interrupted. A null future is
                    // skipped, but mResponseReceived is still set below.
                    futureTask.cancel(true);
                }
                upgradeFragment.mResponseReceived = true;
                return;
            default:
                OtaEarphoneInfo deviceVersion = (OtaEarphoneInfo) this.target;
                FirmwareUpgradeFragment upgradeFragment2 = this.fragment;
                int defaultValue2 = FirmwareUpgradeFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(deviceVersion, "$deviceVersion");
                Intrinsics.checkNotNullParameter(upgradeFragment2, "this$0");
                Logger2.d("FirmwareUpgradeFragment", "showTurnOnAutoSwitch onCancel " + Logger2.maskAddress(deviceVersion.getMacAddress()));
                FirmwareUpgradeViewModel firmwareUpgradeViewModel = upgradeFragment2.mViewModel;
                // When there is no view model, the mode reset is skipped, but the tracking call
                // below still runs.
                if (firmwareUpgradeViewModel != null) {
                    String macAddress = deviceVersion.getMacAddress();
                    Intrinsics.checkNotNullExpressionValue(macAddress, "deviceVersion.macAddress");
                    firmwareUpgradeViewModel.setUpgradeMode(macAddress, 0);
                }
                String productId = deviceVersion.getProductId();
                String macAddress2 = deviceVersion.getMacAddress();
                String earphoneVersion = upgradeFragment2.getEarphoneVersion(deviceVersion);
                // The event reports the product id, the address and the fragment's version string
                // for this device, together with the fixed values 47 and "2".
                AppTrackHelper.trackFunClick(productId, macAddress2, earphoneVersion, 47, "2");
                return;
        }
    }
}
