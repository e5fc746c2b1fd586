/*
 * Routes a dialog button click to one of several screen-specific actions, chosen by the type
 * passed at construction and applied to the target object, which each case casts to the class it
 * expects. The which argument is never read, so the same action runs whichever button the listener
 * is attached to. Several cases dismiss a dialog and clear the field or static that holds it
 * before acting, so later code sees no open dialog. Others start asynchronous device commands
 * whose results come back through futures.
 */
package app.utils2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.preference.Preference;

import app.codec.CodecStatus;
import app.codec.HighAudioDetailFragment;
import callbacks.SwitchBiConsumer;
import app.control.GuidePageController;
import app.detail3.DetailMainFragment;
import app.dress.DressViewModel;
import app.equalizer.EqRepository;
import app.executor.ObserverRegistry;
import app.executor.ThreadPools;
import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceViewModel;
import app.firmware.HolderFactory;
import app.hearing2.EarScanFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.melody.equalizer.CustomEqFragment;
import app.melody2.DialogHelper;
import toast.ToastUtils;
import app.track.AppTrackHelper;
import app.utils.Logger2;
import app.widget.RuntimePermissionAlert;
import com.garberex.appcompat.edittext.COUIEditText;
import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.MultiActionConsumer;
import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneTaskSupplier;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.control.guide.WelleVelFragment;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import wellevel.CommandStatus;
import wellevel.WelleVelViewModel;
import melody.ui.fragment.ZenModeFragment;
import multiselect.MultiSelectListDialog;
import multiselect.MultiSelectListPreferenceDialogFragment;
import multiselect.SetSavedState;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    /**
     * Its runtime class must match what the chosen case casts to; a mismatch throws
     * ClassCastException only when the button is clicked.
     */
    public final Object target;


    public DialogClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                Context context = (Context) this.target;
                Logger2.i("LowStorageHelper", "checkAndShowLowStorageDialog, do cancel");
                AlertDialog alertDialog = LowStorageHelper.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    // Clearing the static reference marks the low-storage dialog as gone before
                    // safelyExit runs.
                    LowStorageHelper.dialog = null;
                }
                LowStorageHelper helper = LowStorageHelper.INSTANCE;
                LowStorageHelper.safelyExit(context);
                return;

            case 1:
                MultiSelectListDialog multiSelectDialog = (MultiSelectListDialog) this.target;
                int dialogCode = MultiSelectListDialog.DEFAULT_VALUE;
                // Marks the dismissal as already handled before the listeners below run.
                multiSelectDialog.dismissHandled = true;
                multiSelectDialog.selectedSet = multiSelectDialog.selectedSet;
                multiSelectDialog.getSelectedValues();
                Set<String> set = multiSelectDialog.selectedSet;
                Preference.OnPreferenceChangeListener prefChangeListener = multiSelectDialog.preferenceChangeListener;
                if (prefChangeListener != null) {
                    // The listener receives the current selected set together with the owning
                    // preference; a null listener just skips the change report.
                    prefChangeListener.onPreferenceChange(multiSelectDialog.preference, set);
                }
                Dialog dialog = multiSelectDialog.dialog;
                if (dialog != null && dialog.isShowing()) {
                    multiSelectDialog.dialog.dismiss();
                }
                MultiSelectListDialog.CancelListener cancelListener = multiSelectDialog.cancelListener;
                if (cancelListener != null) {
                    Set<String> set2 = multiSelectDialog.selectedSet;
                    // The cancel listener is treated as the fragment's ConfirmListener; any other
                    // implementation throws ClassCastException here.
                    MultiSelectListPreferenceDialogFragment.ConfirmListener listener = (MultiSelectListPreferenceDialogFragment.ConfirmListener) cancelListener;
                    // Posts the confirmed set as a SetSavedState event, then dismisses the owning
                    // dialog fragment through the listener's outer reference.
                    ObserverRegistry.dispatchEvent(new SetSavedState(set2));
                    Logger2.i("MultiSelectListPreferenceDialogFragment", "onCreateDialog onConfirm: start dismiss ...");
                    listener.this$0.dismiss();
                }
                return;

            case 2:
                WelleVelFragment guideFragment = (WelleVelFragment) this.target;
                int guideCode = WelleVelFragment.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(guideFragment, "this$0");
                WelleVelViewModel welleVelVM = guideFragment.mWelleVelVM;
                // Both fields must already be initialised; a null one goes to
                // throwUninitializedPropertyAccessException, which throws.
                if (welleVelVM == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mWelleVelVM");
                    throw null;
                }
                GuidePageController guidePageStatus = guideFragment.mGuidePageStatus;
                if (guidePageStatus == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mGuidePageStatus");
                    throw null;
                }
                // Reports the current guide step with status code 2 through the view model's
                // command status data.
                welleVelVM.getCommandStatusData().dispatchValue(new CommandStatus(guidePageStatus.guideStepCode, 2));
                return;

            case 3:
                DetailMainFragment detailMainFragment = (DetailMainFragment) this.target;
                int detailCode = DetailMainFragment.DEFAULT_CODE;
                // The account change is requested first and tracked afterwards, each call passing
                // false.
                detailMainFragment.bindOrUnbindAccount(false);
                detailMainFragment.trackAccountAction(false, 1);
                return;

            case 4:
                CustomDressActivity customDressActivity = (CustomDressActivity) this.target;
                int dressCode = CustomDressActivity.DEFAULT_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customDressActivity, "this$0");

                // The clicked dialog is closed first; a null interface is tolerated.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                DressViewModel dressViewModel = customDressActivity.viewModel;
                if (dressViewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    throw null;
                }
                // supplyAsync without an executor runs the supplier on the common ForkJoin pool;
                // exceptionally turns any failure into the HolderFactory fallback, so the
                // completion step still runs.
                CompletableFuture deleteCustomWatchFaceAsync = CompletableFuture.supplyAsync(new EarphoneTaskSupplier(dressViewModel, 2)).exceptionally(HolderFactory.FALSE_ON_ERROR);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deleteCustomWatchFaceAsync, "supplyAsync {\n          \u2026          false\n        }");
                SwitchBiConsumer completeConsumer = new SwitchBiConsumer(new CustomDressActivity.DeleteDressCallback(customDressActivity), 6);
                int poolFlags = ThreadPools.cpuCount;
                // The delete result reaches DeleteDressCallback on the main-thread executor,
                // wrapped in a type-6 SwitchBiConsumer.
                deleteCustomWatchFaceAsync.whenCompleteAsync(completeConsumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                DressViewModel dressViewModel2 = customDressActivity.viewModel;
                if (dressViewModel2 != null) {
                    // Tracking runs right after scheduling, without waiting for the delete to
                    // finish, and the view model is read again, so it must still be set.
                    AppTrackHelper.trackCustomPersonalTheme(dressViewModel2.sourcePath, dressViewModel2.productId, 17, null);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    throw null;
                }

            case 5:
                CustomEqFragment customEqFragment = (CustomEqFragment) this.target;
                AlertDialog alertDialog2 = customEqFragment.editNameDialog;
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                    // The views are still looked up from the dialog after dismiss; a missing
                    // field, empty text or no equalizer being edited leaves the equalizer
                    // unchanged.
                    AppCompatEditText editText = (COUIEditText) customEqFragment.editNameDialog.findViewById(R.id.edit_custom_equalizer_name);
                    if (editText != null && editText.getText() != null) {
                        String name = editText.getText().toString();
                        if (customEqFragment.editingEq != null && !TextUtils.isEmpty(name)) {
                            customEqFragment.editingEq.setName(name);
                            // Length is the UTF-8 byte count, not the character count: "Rock"
                            // gives 4, while "éa" gives 3 because é takes two bytes.
                            customEqFragment.editingEq.setNameLength(name.getBytes(StandardCharsets.UTF_8).length);
                            EqRepository.getInstance().setEqInfo(customEqFragment.macAddress, customEqFragment.editingEq, 2);
                        }
                    }
                }
                // Cleared on every path, including when there was no edit dialog, so the next
                // rename starts with no equalizer selected.
                customEqFragment.editingEq = null;
                return;

            case 6:
                HighAudioDetailFragment highAudioDetailFragment = (HighAudioDetailFragment) this.target;
                highAudioDetailFragment.applyPending = true;
                ToastUtils.showToast(highAudioDetailFragment.context, R.string.melody_common_high_audio_reboot_dialog_content);
                CompletableFuture<SetCommandResult> completableFuture = highAudioDetailFragment.deviceFuture;
                if (completableFuture != null) {
                    // Cancelling the previous request means only the newest setTripleValue result
                    // is handled by the consumer below.
                    completableFuture.cancel(true);
                }
                CodecStatus codecStatus = highAudioDetailFragment.viewModel.getCodecStatus();
                String macAddress = highAudioDetailFragment.macAddress;
                int codec = codecStatus.getCodec();
                boolean hiResEnabled = false;
                if (codecStatus.getHiResOpened()) {
                    hiResEnabled = true;
                }
                // The hi-res flag is 1 only when hi-res is open and the codec is 3 or 8: codec 3
                // with hi-res on sends (address, 3, 1, 0), codec 5 sends (address, 5, 0, 0).
                if (codec != 3  &&  codec != 8) {
                    hiResEnabled = false;
                }
                // A null address throws here, before any command is sent.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(macAddress, "address");
                CompletableFuture<SetCommandResult> tripleValue = EarphoneRepository.getInstance().setTripleValue(macAddress, codec, hiResEnabled ? 1 : 0, 0);
                highAudioDetailFragment.deviceFuture = tripleValue;
                // Success is handed to MultiActionConsumer with the codec status read above;
                // failures from either stage go to LOG_CODEC_ERROR.
                tripleValue.thenAccept(new MultiActionConsumer(highAudioDetailFragment, codecStatus, 6))
                        .exceptionally(DataMapperFunction.LOG_CODEC_ERROR);
                return;

            case 7:
                // The target may be null; the cast still succeeds and only onConfirm is skipped.
                DialogHelper.Callback callback = (DialogHelper.Callback) this.target;
                AlertDialog alertDialog3 = DialogHelper.dialog;
                if (alertDialog3 != null) {
                    alertDialog3.dismiss();
                }
                // The static is cleared before onConfirm, so a dialog that onConfirm stores there
                // stays referenced.
                DialogHelper.dialog = null;
                if (callback != null) {
                    callback.onConfirm();
                    return;
                }
                return;

            case 8:
                ZenModeFragment zenModeFragment = (ZenModeFragment) this.target;
                int zenCode = ZenModeFragment.DEFAULT_CODE;
                // A null target fails here with NullPointerException.
                Objects.requireNonNull(zenModeFragment);
                if (LocationInfo.canRequest()) {
                    // The rationale flag is captured before the READ_PHONE_STATE request is
                    // launched.
                    zenModeFragment.permissionRequested = zenModeFragment.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
                    zenModeFragment.permissionLauncher.launch("android.permission.READ_PHONE_STATE", null);
                    return;
                }
                // When canRequest is false, the user is sent to the app settings screen instead of
                // a permission prompt.
                RuntimePermissionAlert.jumpToAppSettings(zenModeFragment.requireActivity());
                return;

            case 9:
                FindDeviceFragment findDeviceFragment = (FindDeviceFragment) this.target;
                // Forces the tone to play before recording the confirmation; the confirmed flag is
                // set only when the view model exists.
                findDeviceFragment.mPlayToneStateMachine.forceToPlay(true);
                FindDeviceViewModel findDeviceViewModel = findDeviceFragment.mViewModel;
                if (findDeviceViewModel != null) {
                    findDeviceViewModel.dialogConfirmed = true;
                    return;
                }
                return;

            case 10:
                EarScanFragment earScanFragment = (EarScanFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(earScanFragment, "this$0");
                boolean showing = earScanFragment.actionDialog != null  &&  earScanFragment.actionDialog.isShowing();
                Button button = earScanFragment.actionButton;
                // The ear-scan dialog closes only if it is showing and its confirm button is
                // enabled; restartScan runs either way.
                if ((button != null  &&  button.isEnabled())  &&  showing) {
                    AlertDialog alertDialog4 = earScanFragment.actionDialog;
                    if (alertDialog4 != null) {
                        alertDialog4.dismiss();
                    }
                    // Cleared so the showing check on a later click sees no dialog.
                    earScanFragment.actionDialog = null;
                }
                earScanFragment.restartScan();
                return;

            default:
                // Every type above 10, and any negative type, lands here and treats the target as
                // HearingEnhancementPrepareDetectFragment; the dialog field is not cleared after
                // dismiss.
                AlertDialog alertDialog5 = ((HearingEnhancementPrepareDetectFragment) this.target).dialog;
                if (alertDialog5 != null) {
                    alertDialog5.dismiss();
                    return;
                }
                return;
        }
    }
}
