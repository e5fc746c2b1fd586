/*
 * Handles button clicks for many unrelated dialogs through one class. actionId picks the switch
 * branch, and target is cast to the type that branch expects, so the two constructor arguments
 * must match or the cast throws ClassCastException. Any actionId outside 0 to 13 falls to the
 * default branch, which expects a ConfirmSwitchDialog. Many branches dismiss or cancel a dialog
 * and then pass the click on to a callback, a controller, a tracking call or an observer event.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.autoswitch.ExpandableCardController;
import app.codec.HighAudioDetailFragment;
import app.dress.DressViewModel;
import app.earphone2.EarCheckDialog;
import app.earphone2.EarphoneActions;
import app.earphone2.IntValue;
import app.earphone2.PersonalNoiseCheckDialog;
import app.earphone2.PersonalizedNoiseExistDialogFragment;
import app.executor.ObserverRegistry;
import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingPrepareDialogFragment;
import app.melody.dispatch.ActionConsumer;
import app.melody.equalizer.CustomEqFragment;
import app.task.MelodyCallbackDispatcher;
import app.track.AppTrackHelper;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.DeviceResourceCache;
import app.widget.RuntimePermissionAlert;
import earphone.ota.OtaEarphoneInfo;
import obveto.ConfirmSwitchDialog;
import obveto.SwitchConfirmCallback;
import multiselect.MultiSelectListDialog;

import com.oplus.melody.component.statement.PermissionRqActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;

import app.common3.ByteUtil;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Objects;

public final class PrimaryDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; the numbering is separate from
     * SecondaryDialogClickListener's.
     */
    public final int actionId;
    /**
     * Kept as Object so one class can serve every branch; each branch casts it without a type
     * check.
     */
    public final Object target;

    public PrimaryDialogClickListener(Object obj, int actionId) {
        this.actionId = actionId;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0:
                // Hands the rationale callback's activity to jumpToAppSettings; the dialog is not
                // dismissed in this branch.
                RuntimePermissionAlert.jumpToAppSettings(((PermissionRqActivity.RationaleCallback) this.target).activity);
                return;
            case 1:
                MultiSelectListDialog dialog2 = (MultiSelectListDialog) this.target;
                int listDefault = MultiSelectListDialog.DEFAULT_VALUE;
                // The flag is set before the dialog is dismissed, so it is already true when any
                // dismiss handling on that dialog runs.
                dialog2.dismissHandled = true;
                dialog2.onBindSelection();
                dialog2.dialog.dismiss();
                // The cancel listener is optional; without one, the click ends after the dismiss.
                MultiSelectListDialog.CancelListener listener = dialog2.cancelListener;
                if (listener != null) {
                    listener.onCancel();
                    return;
                }
                return;
            case 2:
                OtaEarphoneInfo info = (OtaEarphoneInfo) this.target;
                int defaultValue = FirmwareUpgradeFragment.DEFAULT_VALUE;
                // Throws NullPointerException if the target is null, before anything is logged.
                Intrinsics.checkNotNullParameter(info, "$deviceVersion");
                Logger2.debug("FirmwareUpgradeFragment", "showTurnOnAutoSwitch onCancelClick " + Logger2.maskAddress(info.getMacAddress()));
                // cancel() rather than dismiss(), so any OnCancelListener registered on the dialog
                // also fires.
                dialog.cancel();
                return;
            case 3:
                // All handling is left to ExpandableCardController, which receives the same dialog
                // and which values.
                ExpandableCardController.handlePositiveClick((ExpandableCardController) this.target, dialog, which);
                return;
            case 4:
                CustomDressActivity activity = (CustomDressActivity) this.target;
                int requestCode = CustomDressActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // which selects the option: 0 opens a picker, 1 opens the camera, and any other
                // value does nothing.
                if (which != 0) {
                    if (which == 1) {
                        Intent intent = new Intent();
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                        DressViewModel viewModel = activity.viewModel;
                        // A missing view model or context throws
                        // UninitializedPropertyAccessException instead of launching the camera.
                        if (viewModel != null) {
                            File file = new File(viewModel.getDressCacheDir(), "custom_dress_camera.png");
                            // A file left at this path from an earlier capture is removed first.
                            if (file.exists()) {
                                file.delete();
                            }
                            Context context = AppContext.context;
                            if (context != null) {
                                // The FileProvider content URI goes in the output extra, which
                                // tells the capture app where to write the image.
                                intent.putExtra("output", FileProvider.getUriForFile(context, DeviceResourceCache.getFileProviderAuthority(context), file));
                                // Flags 1 and 2 grant the receiving app read and write access to
                                // that URI.
                                intent.addFlags(1);
                                intent.addFlags(2);
                                activity.cameraLauncher.launch(intent, null);
                                DressViewModel viewModel2 = activity.viewModel;
                                if (viewModel2 != null) {
                                    AppTrackHelper.trackCustomPersonalTheme(viewModel2.sourcePath, viewModel2.productId, 14, null);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                    }
                } else {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.PICK");
                    String type = "*/*";
                    if (AppConfig2.getPickMode() > 0) {
                        Logger2.debug("CustomDressActivity", "pick image video");
                        type = "image/* video/*";
                    } else {
                        Logger2.debug("CustomDressActivity", "pick all");
                    }
                    intent2.setType(type);
                    // The chooser opens before tracking, so a missing view model throws only after
                    // the picker is already showing.
                    activity.pickLauncher.launch(Intent.createChooser(intent2, null), null);
                    DressViewModel viewModel3 = activity.viewModel;
                    if (viewModel3 != null) {
                        AppTrackHelper.trackCustomPersonalTheme(viewModel3.sourcePath, viewModel3.productId, 13, null);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        throw null;
                    }
                }
                return;
            case 5:
                CustomEqFragment eq = (CustomEqFragment) this.target;
                int[] frequencies = CustomEqFragment.bandFrequencies;
                Objects.requireNonNull(eq);
                // Game sound is only closed, and the dialog dismissed, when this is not a rapid
                // repeated tap; otherwise the click does nothing.
                if (!ByteUtil.isFastClick()) {
                    // thenAccept runs ActionConsumer only after the close future completes; the
                    // dialog is dismissed at once without waiting for it.
                    eq.gameEqViewModel.safeCloseGameSound(eq.macAddress, eq.bassEngineReady).thenAccept(new ActionConsumer(eq, 9));
                    dialog.dismiss();
                    return;
                }
                return;
            case 6:
                HighAudioDetailFragment highAudioDetailFragment = (HighAudioDetailFragment) this.target;
                highAudioDetailFragment.applyDialog.dismiss();
                return;
            case 7:
                PersonalNoiseCheckDialog personalNoiseCheckDialog = (PersonalNoiseCheckDialog) this.target;
                PersonalNoiseCheckDialog.Callback callback = personalNoiseCheckDialog.callback;
                // With a callback, the check starts through the EarphoneActions that the
                // dispatcher wraps; without one, an IntValue event is published through
                // ObserverRegistry instead.
                if (callback != null) {
                    EarphoneActions.startNoiseCheck((EarphoneActions) ((MelodyCallbackDispatcher) callback).target);
                } else {
                    ObserverRegistry.dispatchEvent(new IntValue(3));
                }
                return;
            case 8:
                PersonalizedNoiseExistDialogFragment personalizedNoiseExistDialogFragment = (PersonalizedNoiseExistDialogFragment) this.target;
                PersonalizedNoiseExistDialogFragment.Callback personalizedNoiseExistCallback = personalizedNoiseExistDialogFragment.callback;
                // Same pattern as case 7, but it finishes the check, and the fallback event
                // carries 2 instead of 3.
                if (personalizedNoiseExistCallback != null) {
                    EarphoneActions.finishNoiseCheck(((app.earphone2.PersonalizedNoiseCallback) personalizedNoiseExistCallback).earphoneActions);
                } else {
                    ObserverRegistry.dispatchEvent(new IntValue(2));
                }
                return;
            case 9:
                EarCheckDialog earCheckDialog = (EarCheckDialog) this.target;
                EarCheckDialog.Callback callback2 = earCheckDialog.callback;
                // Reapplies the current state through updateState; with no callback, the click has
                // no effect.
                if (callback2 != null) {
                    EarphoneActions earphoneActions = ((EarphoneActions.EarCheckCallback) callback2).earphoneActions;
                    EarphoneActions.updateState(earphoneActions, EarphoneActions.getCurrentState(earphoneActions));
                    return;
                }
                return;
            case 10:
                ((ZenSceneFragment.Host) this.target).activity.finish();
                return;
            case 11:
                HearingPrepareDialogFragment hearingPrepareDialogFragment = (HearingPrepareDialogFragment) this.target;
                int requestCode2 = HearingPrepareDialogFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(hearingPrepareDialogFragment, "this$0");
                androidx.appcompat.app.AppCompatDialog prepareDialog = hearingPrepareDialogFragment.dialog;
                // The dialog may be null; onDialogDismissed still runs in that case.
                if (prepareDialog != null) {
                    prepareDialog.dismiss();
                }
                hearingPrepareDialogFragment.onDialogDismissed();
                return;
            case 12:
                HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                androidx.appcompat.app.AppCompatDialog renameDialog = fragment.renameDialog;
                if (renameDialog != null) {
                    renameDialog.dismiss();
                    return;
                }
                return;
            case 13:
                HearingEnhancementListFragment fragment2 = (HearingEnhancementListFragment) this.target;
                // Dismisses only while a pending dialog exists and the fragment still reports
                // itself alive.
                if (fragment2.pendingDialog != null && fragment2.isAlive()) {
                    fragment2.pendingDialog.dismiss();
                    return;
                }
                return;
            default:
                ConfirmSwitchDialog confirmSwitchDialog = (ConfirmSwitchDialog) this.target;
                // Sets the preference to the opposite of the requested value, so enabled true
                // leaves it unchecked. SecondaryDialogClickListener's default branch instead
                // applies enabled through setObveToSwitch.
                if (confirmSwitchDialog.listener != null) {
                    SwitchConfirmCallback confirmCallback = (SwitchConfirmCallback) confirmSwitchDialog.listener;
                    confirmCallback.fragment.switchPreference.setChecked(!confirmCallback.enabled);
                }
                // Dismissed even when no listener is attached.
                confirmSwitchDialog.dismiss();
                return;
        }
    }
}
