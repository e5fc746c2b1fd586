/*
 * Routes clicks from many unrelated screens through one View.OnClickListener: each instance pairs
 * a target object with an integer action id, and onClick switches on that id, casts the target to
 * the type that branch expects, and runs that screen's click logic inline or through a static
 * handler on the target's class. Ids 0 to 13 each have their own branch, and any other id falls to
 * the default branch, which treats the target as a hearing-enhancement list adapter. Several
 * branches start CompletableFuture chains whose completion callbacks run on the main-thread
 * executor, and they block repeated taps with fast-click checks or busy flags that are set before
 * the work starts. The id and target must be paired correctly when the listener is built, because
 * a mismatch only surfaces as a ClassCastException when the view is clicked.
 */
package app.ui.click;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import app.earphone2.IntValue;
import app.earphone2.NoiseFailedDialogFragment;
import app.earphone2.EarphoneActions;
import app.widget.NoiseReductionConfig;

import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;
import com.ixlalor.twspods.R;
import com.oplus.iotui.IotSwitchView;
import com.oplus.iotui.StepperView;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import obtatix.DressDataCallbacks;
import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixItemHolder;
import obtatix.ObtaTixViewModel2;

import app.dress.DressItemSupplier;
import app.dress.DressFileCopier;
import app.dress.DressViewModel;

import app.detail3.DetailMainFragment;
import app.detail3.NoiseSelectArgs;

import app.hearing2.HearingEnhancementListAdapter;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.SelectAllListener;

import app.track.AppTrackHelper;

import app.renmezo.connect.AnalyticsTracker;
import app.renmezo.connect.FunctionConsumer;

import app.renmezo.DispatchFunction;

import app.executor.ObserverRegistry;
import app.executor.ThreadPools;

import app.utils.Logger2;

import app.util.ActivityTimestamp;
import app.common3.ByteUtil;

import com.oplus.melody.alive.component.health.module.LambdaConsumer;
import callbacks.LambdaBiConsumer;
import callbacks.SwitchBiConsumer;

import app.detail.DetailSupplier;
import app.detail.DressMapFunction;

import repository.gamesound.ResponseMapper;

import ui.dialog.PrimaryDialogClickListener;
import ui.dialog.SecondaryDialogClickListener;


import app.alertdialog.AdaptiveAlertDialogBuilder;

import app.firmware.upgrade.ActionPanelHolder;
import app.firmware.upgrade.DialogClickListener;

import app.zaldario.CommonDismissListener;

import app.wear.WearDetectionFragment;

import app.noisereduction.NoiseReductionItem;

import app.ui.holder.CheckableItemHolder;
import app.ui.holder.OutlineItemHolder;

import wellevel.ProgressNavigateAction;

import media.MediaFormat;

import ui.navigation.MelodyUiManager;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Both fields are final, so an instance runs the same branch against the same target for its whole
 * life.
 */
public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; values 0 to 13 have dedicated cases and every other
     * value, negatives included, goes to the default branch.
     */
    public final int actionId;
    /**
     * Held as Object and cast inside each branch, so its runtime type must match what the branch
     * chosen by actionId casts to.
     */
    public final Object target;

    /**
     * Takes the target first and the id second, the reverse of the field order.
     */
    public DispatchingClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.actionId;
        switch (action) {
            case 0:
                IotSwitchView iotSwitchView = (IotSwitchView) target;
                Intrinsics.checkNotNullParameter(iotSwitchView, "this$0");
                // A disabled switch, or one still loading, ignores the click entirely.
                if (iotSwitchView.isEnabled() && !iotSwitchView.loading) {
                    Boolean checked = iotSwitchView.checked;
                    // A null checked state counts as false, so for example an unset switch
                    // requests true and a switch checked true requests false.
                    boolean newState = !(checked != null ? checked.booleanValue() : false);
                    // The switch's own checked value is not changed here; the requested state is
                    // only reported to the listener, and with no listener the click has no effect.
                    IotSwitchView.ButtonClickListener buttonClickListener = iotSwitchView.listener;
                    if (buttonClickListener != null) {
                        buttonClickListener.onToggle(newState);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 1:
                StepperView stepperView = (StepperView) target;
                Intrinsics.checkNotNullParameter(stepperView, "this$0");
                int current = stepperView.value;
                int min = stepperView.minValue;
                // Only steps down while the value is above the minimum; at the minimum the value
                // is left alone and only the buttons are refreshed.
                if (current > min) {
                    int next = current - stepperView.step;
                    // Clamps to the minimum, e.g. value 5, step 2, min 0 gives 3, while value 1
                    // with the same step gives -1, which is clamped to 0.
                    if (next <= min) {
                        next = min;
                    }
                    stepperView.value = next;
                    stepperView.updateValueText();
                    StepperView.OnChangedListener onChangedListener = stepperView.listener;
                    if (onChangedListener != null) {
                        // The listener gets the clamped value, after the displayed text was
                        // updated.
                        onChangedListener.onValueChanged(stepperView.value);
                    }
                    ActivityTimestamp activityTimestamp = stepperView.throttle;
                    Objects.requireNonNull(activityTimestamp);
                    // Records the click time on the throttle object; requireNonNull throws a
                    // NullPointerException if the stepper has none.
                    activityTimestamp.timestamp = System.currentTimeMillis();
                }
                stepperView.refreshButtons();
                stepperView.refreshButtons();
                return;
            case 2:
                GuideEarDetectActivity guideEarDetectActivity = (GuideEarDetectActivity) target;
                Intrinsics.checkNotNullParameter(guideEarDetectActivity, "this$0");
                CompletableFuture<SetCommandResult> completableFuture = guideEarDetectActivity.deviceInfoFuture;
                if (completableFuture != null) {
                    // Cancels the previous pending command so that only the most recent request
                    // can drive the navigation that follows.
                    completableFuture.cancel(true);
                }
                // The view model is not used in this branch; this only enforces that it was
                // initialized, throwing otherwise.
                if (guideEarDetectActivity.mEarDetectViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mEarDetectViewModel");
                    throw null;
                }
                String deviceMacAddress = guideEarDetectActivity.mAddress;
                Intrinsics.checkNotNull(deviceMacAddress);
                // Asks the repository to enter the mode (true) for the stored address;
                // checkNotNull above throws if the address was never set.
                CompletableFuture<SetCommandResult> welleVelMode = EarphoneRepository.getInstance().setWelleVelMode(deviceMacAddress, true);
                Intrinsics.checkNotNullExpressionValue(welleVelMode, "getInstance().setWelleVelMode(address, enter)");
                // Stores the new future so a later click can cancel it as above.
                guideEarDetectActivity.deviceInfoFuture = welleVelMode;
                ProgressNavigateAction progressNavigateAction = new ProgressNavigateAction(guideEarDetectActivity);
                // On success the result is handed to the progress-navigate action through a
                // consumer wrapper; a failure anywhere in the chain is passed to a function built
                // with the activity.
                CompletableFuture<Void> thenAccept = welleVelMode.thenAccept(new LambdaConsumer(progressNavigateAction, 7));
                if (thenAccept != null) {
                    thenAccept.exceptionally(new DispatchFunction(guideEarDetectActivity, 7));
                }
                return;
            case 3:
                ((DetailMainFragment) this.target).mRenameDialog.u(true);
                return;
            case 4:
                // Click handling for this holder lives in its own static method, which receives
                // the clicked view.
                ActionPanelHolder.handleClick((ActionPanelHolder) this.target, view);
                return;
            case 5:
                ObtaTixDetailFragment obtaTixDetailFragment = (ObtaTixDetailFragment) this.target;
                Intrinsics.checkNotNullParameter(obtaTixDetailFragment, "this$0");
                COUIInstallLoadProgress applyProgress = obtaTixDetailFragment.mApplyProgress;
                if (applyProgress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mApplyProgress");
                    throw null;
                }
                // The progress control's touch area is sized from the clicked view's width and
                // height as measured at click time.
                applyProgress.setTouchModeWidth(view.getWidth());
                COUIInstallLoadProgress applyProgress2 = obtaTixDetailFragment.mApplyProgress;
                if (applyProgress2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mApplyProgress");
                    throw null;
                }
                applyProgress2.setTouchModeHeight(view.getHeight());
                ObtaTixDTO.ObtaTixData obtaTixData = obtaTixDetailFragment.obtaTixData;
                if (obtaTixData != null) {
                    // A null or empty theme id stops here with a log line, so no dialog is shown
                    // and nothing is tracked.
                    if (TextUtils.isEmpty(obtaTixData.getThemeId())) {
                        Logger2.e("ObtaTixDetailFragment", "applyTheme failed themeId is null");
                        return;
                    }
                    boolean isPopSupported = obtaTixDetailFragment.isPopSupported();
                    boolean isToneSupported = obtaTixDetailFragment.isToneSupported();
                    // When both pop and tone are supported the user picks one of three options
                    // (pop, tone, or both) from a dialog, and the choice is handled by a dialog
                    // listener that holds the fragment and the theme data.
                    if (isPopSupported && isToneSupported) {
                        Integer[] itemResIds = {Integer.valueOf(R.string.melody_ui_personal_dress_apply_pop), Integer.valueOf(R.string.melody_ui_personal_dress_apply_tone), Integer.valueOf(R.string.melody_ui_personal_dress_apply_pop_tone)};
                        ArrayList itemTexts = new ArrayList(3);
                        // Resolves the three string resources in array order, which fixes the item
                        // positions the dialog listener receives.
                        for (int index = 0; index < 3; index++) {
                            itemTexts.add(obtaTixDetailFragment.getResources().getText(itemResIds[index].intValue()));
                        }
                        DialogClickListener dialogClickListener = new DialogClickListener(obtaTixDetailFragment, obtaTixData, 2);
                        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder;
                        // Tablets get the bottom warning style plus an extra style-attribute read;
                        // other devices get the plain bottom style.
                        if (MelodyUiManager.getInstance().isTablet(obtaTixDetailFragment.requireContext())) {
                            adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(obtaTixDetailFragment.requireContext(), R.style.COUIAlertDialog_BottomWarning);
                            adaptiveAlertDialogBuilder.readStyleAttributes();
                        } else {
                            adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(obtaTixDetailFragment.requireContext(), R.style.COUIAlertDialog_Bottom);
                        }
                        // The item texts are stored on the builder and also passed to setItems
                        // together with the same listener.
                        CharSequence[] items = adaptiveAlertDialogBuilder.items = (CharSequence[]) itemTexts.toArray(new CharSequence[0]);
                        adaptiveAlertDialogBuilder.itemClickListener = dialogClickListener;
                        adaptiveAlertDialogBuilder.setItems(items, dialogClickListener);
                        // The cancel button has no listener of its own.
                        adaptiveAlertDialogBuilder.setPositiveButtonRes(R.string.melody_ui_common_cancel, null);
                        adaptiveAlertDialogBuilder.create().show();
                    } else if (isPopSupported) {
                        // Only pop is supported, so the dress is applied directly without a
                        // dialog.
                        obtaTixDetailFragment.applyPopDress(obtaTixData);
                    } else if (isToneSupported) {
                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                        Context context = obtaTixDetailFragment.getContext();
                        ObtaTixViewModel2 toneViewModel = obtaTixDetailFragment.mViewModel;
                        if (toneViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                        // Only tone is supported, so the request goes through the analytics
                        // tracker with the device address and a callbacks object holding the
                        // fragment and data.
                        analyticsTracker.track(context, toneViewModel.address, "personalTone", new DressDataCallbacks(obtaTixDetailFragment, obtaTixData));
                    } else {
                        Logger2.e("ObtaTixDetailFragment", "pop and tone not support, applyFailed");
                    }
                    // True only when exactly one feature is supported: pop only or tone only is
                    // tracked here, while both (dialog path) or neither (logged failure) skip
                    // tracking. The theme id was already checked non-empty above.
                    if ((isPopSupported || isToneSupported) && (!isPopSupported || !isToneSupported)) {
                        ObtaTixViewModel2 obtaTixViewModel2 = obtaTixDetailFragment.mViewModel;
                        if (obtaTixViewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                        String productId = obtaTixViewModel2.productId;
                        String deviceAddress = obtaTixViewModel2.address;
                        String themeId = obtaTixData.getThemeId();
                        Intrinsics.checkNotNull(themeId);
                        AppTrackHelper.trackPersonalTheme(productId, deviceAddress, themeId, 4);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                ObtaTixItemHolder.handleClick((ObtaTixItemHolder) this.target, view);
                return;
            case 7:
                CustomDressActivity customDressActivity = (CustomDressActivity) this.target;
                Intrinsics.checkNotNullParameter(customDressActivity, "this$0");
                // Dispatches on the clicked view's id among pick, save, apply and delete; any
                // other id does nothing.
                int id = view.getId();
                if (id == R.id.btn_custom_pick_res) {
                    AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder2 = new AdaptiveAlertDialogBuilder(customDressActivity, R.style.COUIAlertDialog_Bottom);
                    adaptiveAlertDialogBuilder2.setItemsRes(R.array.melody_ui_custom_dress_select_items, new PrimaryDialogClickListener(customDressActivity, 4));
                    adaptiveAlertDialogBuilder2.setPositiveButtonRes(R.string.melody_ui_common_cancel, new SecondaryDialogClickListener(customDressActivity, 5));
                    androidx.appcompat.app.AlertDialog pickDialog = adaptiveAlertDialogBuilder2.create();
                    // The pick dialog is kept in the activity's dialog field, which the delete
                    // branch checks before opening another dialog.
                    customDressActivity.dialog = pickDialog;
                    if (pickDialog != null) {
                        pickDialog.show();
                    }
                } else if (id == R.id.btn_custom_save_dress) {
                    // Saving is ignored while a save is already running or when clicks come too
                    // quickly.
                    if (!customDressActivity.isSaving && !ByteUtil.isFastClick()) {
                        String mimeType = customDressActivity.mimeType;
                        AppCompatEditText appCompatEditText = customDressActivity.nameEdit;
                        if (appCompatEditText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mNameEdt");
                            throw null;
                        }
                        Editable text = appCompatEditText.getText();
                        // A null editor text leaves the name null, which skips saving below but
                        // still reaches the tracking call.
                        String dressName = text != null ? text.toString() : null;
                        if (mimeType != null && dressName != null) {
                            Bitmap bitmap = customDressActivity.previewBitmap;
                            File file = customDressActivity.dressFile;
                            // A preview bitmap takes priority over a picked file; while the bitmap
                            // is still being produced the click saves nothing.
                            if (bitmap != null) {
                                if (!customDressActivity.bitmapInProgress) {
                                    // Set before the async work starts so repeated taps are turned
                                    // away by the guard above.
                                    customDressActivity.isSaving = true;
                                    DressViewModel dressViewModel = customDressActivity.viewModel;
                                    if (dressViewModel == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                                        throw null;
                                    }
                                    DetailSupplier bitmapSupplier = new DetailSupplier(dressViewModel, bitmap, 2);
                                    int bitmapPoolFlag = ThreadPools.cpuCount;
                                    // Produces the bitmap data on the IO executor, then composes
                                    // it into the create step; failures are mapped by the shared
                                    // create-error function before the callback runs.
                                    CompletableFuture bitmapFuture = CompletableFuture.supplyAsync(bitmapSupplier, ThreadPools.IoExecutorHolder.executor);
                                    // The bitmap path always creates a PNG, whatever the picked
                                    // file's mime type was.
                                    DressFileCopier dressCreateFunction = new DressFileCopier(dressViewModel, "image/png", dressName);
                                    CompletableFuture createFuture = bitmapFuture.thenCompose(new DressMapFunction(dressCreateFunction, 17))
                                            .exceptionally(ResponseMapper.logCreateDressError);
                                    Intrinsics.checkNotNullExpressionValue(createFuture, "fun createDress(bitmap: \u2026    false\n        }\n    }");
                                    CustomDressActivity.SaveDressCallback saveDressCallback = new CustomDressActivity.SaveDressCallback(customDressActivity);
                                    // The completion callback is posted to the main-thread
                                    // executor so it can touch the UI.
                                    createFuture.whenCompleteAsync(new FunctionConsumer(saveDressCallback, 9), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                                }
                            } else if (file != null) {
                                customDressActivity.isSaving = true;
                                DressViewModel dressViewModel2 = customDressActivity.viewModel;
                                if (dressViewModel2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                                    throw null;
                                }
                                // The file path copies the picked file with its original mime type
                                // and name; the result callback runs on the main thread.
                                CompletableFuture<Boolean> copyDressFileAsync = dressViewModel2.copyDressFileAsync(file, mimeType, dressName);
                                CustomDressActivity.SaveFileCallback saveFileCallback = new CustomDressActivity.SaveFileCallback(customDressActivity);
                                LambdaBiConsumer saveFileConsumer = new LambdaBiConsumer(saveFileCallback, 7);
                                int filePoolFlag = ThreadPools.cpuCount;
                                copyDressFileAsync.whenCompleteAsync(saveFileConsumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                            }
                        }
                        // Maps the mime type to a media format for tracking; null or unlisted
                        // types give NONE, e.g. "image/webp" maps to NONE.
                        MediaFormat mediaFormat;
                        if (mimeType != null) {
                            switch (mimeType) {
                                case "image/jpeg":
                                    mediaFormat = MediaFormat.JPG;
                                    break;
                                case "image/gif":
                                    mediaFormat = MediaFormat.GIF;
                                    break;
                                case "image/png":
                                    mediaFormat = MediaFormat.PNG;
                                    break;
                                case "video/avi":
                                    mediaFormat = MediaFormat.AVI;
                                    break;
                                case "video/mp4":
                                    mediaFormat = MediaFormat.MP4;
                                    break;
                                case "image/x-ms-bmp":
                                    mediaFormat = MediaFormat.BMP;
                                    break;
                                default:
                                    mediaFormat = MediaFormat.NONE;
                                    break;
                            }
                        } else {
                            mediaFormat = MediaFormat.NONE;
                        }
                        DressViewModel trackViewModel = customDressActivity.viewModel;
                        if (trackViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                        // Runs whenever the save guard passes, even when nothing was saved because
                        // the name or mime type was missing or the bitmap was still in progress.
                        AppTrackHelper.trackCustomPersonalTheme(trackViewModel.sourcePath, trackViewModel.productId, 16, mediaFormat);
                    }
                } else if (id == R.id.btn_custom_apply_dress) {
                    // The isApplying flag blocks a second apply while one is running.
                    if (!customDressActivity.isApplying) {
                        customDressActivity.isApplying = true;
                        DressViewModel dressViewModel3 = customDressActivity.viewModel;
                        if (dressViewModel3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                        // Runs the apply on CompletableFuture's default async executor, since no
                        // executor is given; errors are mapped by the shared apply-error function.
                        CompletableFuture applyFuture = CompletableFuture.supplyAsync(new DressItemSupplier(dressViewModel3, 1))
                                .exceptionally(ResponseMapper.logApplyDressError);
                        Intrinsics.checkNotNullExpressionValue(applyFuture, "supplyAsync {\n          \u2026          false\n        }");
                        CustomDressActivity.ApplyDressCallback applyDressCallback = new CustomDressActivity.ApplyDressCallback(customDressActivity);
                        SwitchBiConsumer applyConsumer = new SwitchBiConsumer(applyDressCallback, 5);
                        int applyPoolFlag = ThreadPools.cpuCount;
                        // The apply result is handled on the main-thread executor.
                        applyFuture.whenCompleteAsync(applyConsumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                        DressViewModel dressViewModel4 = customDressActivity.viewModel;
                        if (dressViewModel4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                        // The apply event is tracked with no media format.
                        AppTrackHelper.trackCustomPersonalTheme(dressViewModel4.sourcePath, dressViewModel4.productId, 18, null);
                    }
                } else if (id == R.id.btn_custom_delete_dress) {
                    Dialog dialog = customDressActivity.dialog;
                    // Opens the delete confirmation only when no stored dialog is showing, so
                    // dialogs do not stack.
                    if (dialog == null || !dialog.isShowing()) {
                        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder3 = new AdaptiveAlertDialogBuilder(customDressActivity, R.style.COUIAlertDialog_Bottom);
                        // The confirm action sits on the neutral button and the cancel button uses
                        // a shared dismiss listener.
                        adaptiveAlertDialogBuilder3.setNeutralButtonText(customDressActivity.getString(R.string.melody_ui_custom_dress_delete_confirm_temp), new app.utils2.DialogClickListener(customDressActivity, 4));
                        adaptiveAlertDialogBuilder3.setPositiveButtonRes(R.string.melody_ui_common_cancel, CommonDismissListener.DISMISS_CUSTOM_DRESS);
                        androidx.appcompat.app.AlertDialog deleteDialog = adaptiveAlertDialogBuilder3.create();
                        customDressActivity.dialog = deleteDialog;
                        if (deleteDialog != null) {
                            deleteDialog.show();
                        }
                    }
                }
                return;
            case 8:
                OutlineItemHolder.handleClick((OutlineItemHolder) this.target, view);
                return;
            case 9:
                NoiseReductionItem noiseReductionItem = (NoiseReductionItem) this.target;
                Intrinsics.checkNotNullParameter(noiseReductionItem, "this$0");
                // Rapid repeat clicks are logged and dropped.
                if (ByteUtil.isFastClick()) {
                    Logger2.e("NoiseReductionSelectItem", "item click too frequently, return");
                    return;
                }
                NoiseReductionConfig noiseReductionConfig = noiseReductionItem.config;
                Fragment fragment = noiseReductionItem.panel;
                // An existing panel is dismissed only when it is currently added; a panel that is
                // not added is simply replaced.
                if (!(fragment == null || !fragment.isAdded())) {
                    com.garberex.appcompat.panel.e oldPanel = noiseReductionItem.panel;
                    if (oldPanel != null) {
                        oldPanel.dismiss();
                    }
                }
                // A fresh panel is created on every accepted click and stored on the item, so the
                // next click can dismiss it.
                com.garberex.appcompat.panel.e newPanel = new com.garberex.appcompat.panel.e();
                noiseReductionItem.panel = newPanel;
                newPanel.y0 = noiseReductionConfig;
                NoiseSelectArgs noiseSelectArgs = noiseReductionItem.selectArgs;
                Intrinsics.checkNotNull(noiseSelectArgs);
                // The select args must have been set; checkNotNull throws otherwise, and their
                // fragment manager hosts the panel under a fixed tag.
                newPanel.show(noiseSelectArgs.fragmentManager, "dialog_fragment_tag");
                return;
            case 10:
                NoiseFailedDialogFragment noiseFailedDialogFragment = (NoiseFailedDialogFragment) this.target;
                Objects.requireNonNull(noiseFailedDialogFragment);
                Logger2.i("PersonalizedNoiseFailedDialogFragment", "onStart: mOnClickListener" + noiseFailedDialogFragment.listener);
                NoiseFailedDialogFragment.NoiseFailedListener noiseFailedListener = noiseFailedDialogFragment.listener;
                // When a listener is set, the recheck is started through it. The cast assumes the
                // only listener used is the personalized noise item's recheck listener; any other type
                // throws.
                if (noiseFailedListener != null) {
                    EarphoneActions.NoiseRecheckListener failedDialogCallback = (EarphoneActions.NoiseRecheckListener) noiseFailedListener;
                    Logger2.i("PersonalNoiseItem", "onPositiveButtonClick: start recheck ...");
                    EarphoneActions.onRetryClicked(failedDialogCallback.earphoneActions);
                    return;
                }
                Logger2.i("PersonalizedNoiseFailedDialogFragment", "onStart: mOnClickListener is null...");
                // Without a listener, if both earbuds are not in the ear a wear-check toast is
                // shown and the dialog stays open.
                if (!noiseFailedDialogFragment.bothInEar) {
                    String string = noiseFailedDialogFragment.requireContext().getString(R.string.melody_ui_personalized_noise_reduction_wear_check);
                    Toast toast = noiseFailedDialogFragment.toast;
                    // Cancels the previous toast so repeated taps replace it rather than queue
                    // behind it; duration 0 is Toast.LENGTH_SHORT.
                    if (toast != null) {
                        toast.cancel();
                    }
                    noiseFailedDialogFragment.toast = Toast.makeText(noiseFailedDialogFragment.requireContext().getApplicationContext(), string, 0);
                    noiseFailedDialogFragment.toast.show();
                    Logger2.i("PersonalizedNoiseFailedDialogFragment", "onRetry: !mBothInEar warm...");
                    return;
                }
                // With both earbuds in the ear an event is posted to the observer registry and the
                // dialog is dismissed.
                ObserverRegistry.dispatchEvent(new IntValue(1));
                noiseFailedDialogFragment.dismiss();
                return;
            case 11:
                CheckableItemHolder.handleClick((CheckableItemHolder) this.target, view);
                return;
            case 12:
                WearDetectionFragment wearDetectionFragment = (WearDetectionFragment) target;
                int wearFlag = WearDetectionFragment.DEFAULT_FLAG;
                Objects.requireNonNull(wearDetectionFragment);
                // Sends a "channelSwitch" tracking request with the fragment's context and address
                // and no callbacks.
                AnalyticsTracker.getInstance().track(wearDetectionFragment.context, wearDetectionFragment.macAddress, "channelSwitch", null);
                return;
            case 13:
                ZenSceneFragment zenSceneFragment = (ZenSceneFragment) this.target;
                // Resets the scene fragment's state.
                zenSceneFragment.resetState();
                return;
            default:
                HearingEnhancementListAdapter hearingEnhancementListAdapter = (HearingEnhancementListAdapter) this.target;
                Objects.requireNonNull(hearingEnhancementListAdapter);
                // The entity comes from the view's tag; a missing tag or one of another type gives
                // null and the click is ignored.
                Object tag = view.getTag(R.id.melody_ui_select_item_tag);
                HearingEnhancementEntity entity;
                if (tag instanceof HearingEnhancementEntity) {
                    entity = (HearingEnhancementEntity) tag;
                } else {
                    entity = null;
                }
                if (entity != null) {
                    HearingEnhancementListAdapter.ItemClickListener itemClickListener = hearingEnhancementListAdapter.itemClickListener;
                    if (itemClickListener != null) {
                        // The adapter's click listener is cast to SelectAllListener, so any other
                        // implementation throws a ClassCastException here.
                        HearingEnhancementListFragment fragment2 = ((SelectAllListener) itemClickListener).fragment;
                        int listFlag = HearingEnhancementListFragment.INITIAL_STATE;
                        Objects.requireNonNull(fragment2);
                        // In edit mode the click does not open the detail screen.
                        if (!fragment2.isEditMode()) {
                            Logger2.d("HearingEnhancementListFragment",
                                    "clickToCompleteFragment, entity addr: " + entity.getAddress() + ", name: "
                                    + entity.getName() + ", index: " + entity.getLocalIndex(), null);
                            String uid = entity.getUid();
                            try {
                                // The uid must be non-empty and pass the fragment's integer check
                                // before parsing, e.g. "12" opens detail 12 and "abc" is skipped;
                                // any exception in this block, including the activity cast, is
                                // caught and logged.
                                if (!TextUtils.isEmpty(uid) && fragment2.isInteger(uid)) {
                                    int parsedUid = Integer.parseInt(uid);
                                    ((HearingEnhancementActivity) fragment2.activity).openDetail(parsedUid, entity, false);
                                }
                            } catch (Exception e) {
                                Logger2.e("HearingEnhancementListFragment", "clickToCompleteFragment throws Exception: " + e);
                            }
                        }
                    }
                }
                return;
        }
    }
}
