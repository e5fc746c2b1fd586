/*
 * Counterpart to PrimaryDialogClickListener, using the same actionId-plus-target scheme with its
 * own numbering. The same id therefore means a different action here: 1 opens a music link here
 * but closes a multi-select dialog there. Each branch casts target to its expected type without
 * checking, and any id outside 0 to 9 reaches the ConfirmSwitchDialog default.
 */
package ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import app.autoswitch.ExpandableCardController;
import app.dress.DressViewModel;
import app.zaldario.ControlBaseFragment;
import app.earphone2.EarphoneActions;
import app.earphone2.NoiseFailedDialogFragment;
import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragmentV2;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.detail3.DetailMainFragment;
import app.melody.equalizer.CustomEqFragment;
import app.track.AppTrackHelper;
import config.AppConfig2;
import toast.ToastUtils;
import obveto.ConfirmSwitchDialog;
import obveto.ObveToFragment;
import obveto.SwitchConfirmCallback;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.statement.PermissionRqActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.ActivityCompat;

import java.util.Objects;

public final class SecondaryDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object target;

    public SecondaryDialogClickListener(Object obj, int actionId) {
        this.actionId = actionId;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0:
                // PermissionRqActivity.handlePermitted continues the flow with the callback's
                // activity.
                PermissionRqActivity.handlePermitted(((PermissionRqActivity.PermittedCallback) this.target).activity);
                return;
            case 1:
                // Declared as Fragment but cast from ControlBaseFragment, so a target of another
                // type fails here.
                Fragment fragment = (ControlBaseFragment) this.target;
                int requestCode = ControlBaseFragment.REQUEST_CODE;
                Objects.requireNonNull(fragment);
                // The URL is the configuration's collectMusic value, opened with ACTION_VIEW.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig2.getInstance().collectMusic));
                try {
                    fragment.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(fragment.getContext(), String.format(fragment.getContext().getString(R.string.melody_ui_ear_control_collect_music_uninstall), "11.5.5"));
                    return;
                }
            case 2:
                DetailMainFragment detailMainFragment = (DetailMainFragment) this.target;
                // No null check, so the account dialog must exist when this branch runs.
                detailMainFragment.mAccountDialog.dismiss();
                detailMainFragment.trackAccountAction(true, 2);
                return;
            case 3:
                FirmwareUpgradeFragment firmwareUpgradeFragment = (FirmwareUpgradeFragment) this.target;
                int defaultValue = FirmwareUpgradeFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(firmwareUpgradeFragment, "this$0");
                // Starts an SPP connection to the fragment's device address; the outcome reaches
                // the fragment through SppConnectListener.
                RenmeZoConnectSppManager.INSTANCE.connectSpp(firmwareUpgradeFragment.mDeviceAddress, 111, true, true, new FirmwareUpgradeFragment.SppConnectListener(firmwareUpgradeFragment));
                return;
            case 4:
                ExpandableCardController.handleNegativeClick((ExpandableCardController) this.target, dialog, which);
                return;
            case 5:
                CustomDressActivity activity = (CustomDressActivity) this.target;
                int requestCode2 = CustomDressActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The dialog is dismissed first, so a missing view model throws only after it has
                // closed.
                AppCompatDialog dressDialog = activity.dialog;
                if (dressDialog != null) {
                    dressDialog.dismiss();
                }
                DressViewModel viewModel = activity.viewModel;
                if (viewModel != null) {
                    AppTrackHelper.trackCustomPersonalTheme(viewModel.sourcePath, viewModel.productId, 15, null);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    throw null;
                }
            case 6:
                CustomEqFragment fragment2 = (CustomEqFragment) this.target;
                AppCompatDialog editNameDialog = fragment2.editNameDialog;
                if (editNameDialog != null) {
                    editNameDialog.dismiss();
                }
                // editingEq is cleared even when no edit-name dialog exists.
                fragment2.editingEq = null;
                return;
            case 7:
                NoiseFailedDialogFragment noiseFailedDialogFragment = (NoiseFailedDialogFragment) this.target;
                NoiseFailedDialogFragment.NoiseFailedListener noiseFailedListener = noiseFailedDialogFragment.listener;
                // Applies two state updates in order, first from getCheckState and then from
                // getNoiseState; with no listener, nothing changes.
                if (noiseFailedListener != null) {
                    EarphoneActions.NoiseRecheckListener recheck = (EarphoneActions.NoiseRecheckListener) noiseFailedListener;
                    EarphoneActions earphoneActions = recheck.earphoneActions;
                    EarphoneActions.updateState(earphoneActions, EarphoneActions.getCheckState(earphoneActions));
                    EarphoneActions earphoneActions2 = recheck.earphoneActions;
                    EarphoneActions.updateState(earphoneActions2, EarphoneActions.getNoiseState(earphoneActions2));
                    return;
                }
                return;
            case 8:
                HearingEnhancementActivity activity2 = (HearingEnhancementActivity) this.target;
                int requestCode3 = HearingEnhancementActivity.REQUEST_CODE;
                Objects.requireNonNull(activity2);
                String[] permissions = {"android.permission.RECORD_AUDIO"};
                // The result arrives in the activity's onRequestPermissionsResult with request
                // code 10001, which separates it from other requests.
                ActivityCompat.requestPermissions(activity2, permissions, 10001);
                return;
            case 9:
                androidx.appcompat.app.AppCompatDialog prepareDialog = ((HearingEnhancementPrepareDetectFragmentV2) this.target).dialog;
                if (prepareDialog != null) {
                    prepareDialog.dismiss();
                    return;
                }
                return;
            default:
                ConfirmSwitchDialog confirmSwitchDialog = (ConfirmSwitchDialog) this.target;
                // Applies the requested value through setObveToSwitch. This branch does not
                // dismiss the dialog, and with no listener nothing happens.
                if (confirmSwitchDialog.listener != null) {
                    ObveToFragment.setObveToSwitch(((SwitchConfirmCallback) confirmSwitchDialog.listener).fragment, ((SwitchConfirmCallback) confirmSwitchDialog.listener).enabled);
                    return;
                }
                return;
        }
    }
}
