/*
 * Routes clicks from many screens through one View.OnClickListener, choosing a branch by the
 * integer kind fixed at construction and casting the stored target to the type that branch needs.
 * Several branches forward to a static handleClick on a controller or to a listener the target
 * holds. The others act inline: they toggle a tone preview, dismiss an add-dress hint, apply a
 * single-select choice, retry a noise-fit dialog, flip a mode, expand or collapse text, or rotate
 * a crop image. Kind and target must match, because a wrong pair only fails with a
 * ClassCastException when the view is clicked.
 */
package app.ui.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.Toast;

import app.earphone2.EarphoneActions;
import app.earphone2.IntValue;
import app.earphone2.PersonalizedNoiseCallback;
import app.earphone2.PersonalizedNoiseExistDialogFragment;
import app.executor.ObserverRegistry;
import app.executor.ThreadPools;
import app.autoswitch.ExpandableCardController;
import app.codec.ItemSelectController;
import app.formatting.ChannelController;
import app.renmezo.connect.AnalyticsTracker;
import app.renmezo.connect.FunctionConsumer;
import app.melody.equalizer.MainThreadTask;
import app.melody2.ZendeDexFragment;
import app.melody2.ZendeDexSwitchController;
import app.selectui.BaseSelectAdapter;
import app.selectui.SingleSelectAdapter;
import app.state.ZendeDexController;
import app.track.AppTrackHelper;
import app.triangle.sync.MultiActionRunnable;
import app.ui.handler.ActionRunnable;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils.ObtaTixLoader;
import app.utils.PreferencesUtils;
import app.widget.NoiseReductionConfig;
import headset.shoot.HeadSetShootFragment;

import com.ixlalor.twspods.R;
import com.oplus.iotui.IoTLinkingCell;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.DiscoveryTaskRunnable;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView;
import com.oplus.melody.ui.widget.MelodyCropActivity;
import com.oplus.melody.ui.widget.MelodyCropImageView;

import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixListFragment;
import obtatix.ObtaTixViewModel;
import obtatix.ObtaTixViewModel2;
import obtatix.PreviewToneSourceCallback;
import obtatix.TonePreviewCallback;

import activity.ErrorStateActivity;

import settingspage.SettingsPageController;

import toast.ToastUtils;
import callbacks.LambdaBiConsumer;
import ui.lab.ToggleController;
import kotlin.jvm.internal.Intrinsics;
import app.common3.ByteUtil;
import action.ActionController;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class ClickRouter implements View.OnClickListener {
    /**
     * Kinds 0 to 18 have their own cases, and any other value reaches the default branch, which
     * treats the target as a crop activity.
     */
    public final int kind;
    /**
     * Held as Object and cast on each click, so its runtime type must be the one the chosen branch
     * expects.
     */
    public final Object target;

    /**
     * Nothing is checked here, so a mismatched target and kind is only found on the first click.
     */
    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // The kind selects which target type handles the click.
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Serves only as the nonzero result in the second in-flight test of case 7.
        int one = 1;
        switch (kind) {
            case 0: {
                IoTLinkingCell cell = (IoTLinkingCell) target;
                Intrinsics.checkNotNullParameter(cell, "");
                // With no reconnect listener set the click is ignored, and a null cell throws in
                // the check above.
                View.OnClickListener listener = cell.reconnectListener;
                if (listener != null) {
                    listener.onClick(view);
                }
                return;
            }
            case 1:
                ((DiscoveryDialogActivity.ViewState) target).activity.handleCancel();
                // The cancel handler runs first, and then the static task runner gets the
                // cancel-button constant.
                DiscoveryDialogActivity.runTask(DiscoveryTaskRunnable.BASE_BTN_CANCEL);
                return;
            case 2: {
                DiscoveryDialogActivity.ViewState holder = (DiscoveryDialogActivity.ErrorPage) target;
                DiscoveryDialogActivity activity = holder.activity;
                View[] views = DiscoveryDialogActivity.sViews;
                // The scan is restarted before the activity is moved to state 3.
                activity.restartScan();
                activity.switchState(3);
                return;
            }
            case 3: {
                ErrorStateActivity errorActivity = (ErrorStateActivity) target;
                int defaultFlag = ErrorStateActivity.DEFAULT_FLAG4;
                Logger2.debug(errorActivity.getLogTag(), "onErrorStateChanged onRetryClick");
                // The error state is set to 2 before onRetry runs, so retry logic sees the new
                // state.
                errorActivity.setErrorState(2);
                errorActivity.onRetry();
                return;
            }
            case 4:
                ExpandableCardController.handleClick((ExpandableCardController) target, view);
                return;
            case 5: {
                HeadSetShootFragment fragment = (HeadSetShootFragment) target;
                int defaultCode = HeadSetShootFragment.DEFAULT_CODE;
                Objects.requireNonNull(fragment);
                // This kind only records a "soundRecord" analytics event for the fragment's device
                // address and changes no UI.
                AnalyticsTracker.getInstance().trackEvent(fragment.context, fragment.deviceAddress, "soundRecord", null);
                return;
            }
            case 6:
                SettingsPageController.handleClick((SettingsPageController) target, view);
                return;
            case 7: {
                ObtaTixDetailFragment fragment = (ObtaTixDetailFragment) target;
                int initFlag = ObtaTixDetailFragment.INIT_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "");
                CompletableFuture<File> future = fragment.tonePreviewFuture;
                // Works as a toggle: if a preview future is still pending or the loader is
                // running, control skips to stopTonePreview at the end, and otherwise a new
                // preview starts.
                if ((future != null && !future.isDone() ? 1 : 0) == 0) {
                    ObtaTixLoader loader = fragment.toneLoader;
                    if ((loader != null && loader.isRunning() ? 1 : 0) == 0) {
                        ObtaTixDTO.ObtaTixData data = fragment.obtaTixData;
                        // The theme id, preview URL and SHA-256 are all needed for the fetch, so a
                        // missing value at any of these checks ends the click silently.
                        if (data == null) {
                            return;
                        }
                        Logger2.info("ObtaTixDetailFragment", "startTonePreview " + data.logMessage(), null);
                        String themeId = data.getThemeId();
                        if (themeId == null) {
                            return;
                        }
                        String tonePreviewUrl = data.getTonePreviewUrl();
                        if (tonePreviewUrl == null) {
                            return;
                        }
                        String tonePreviewSHA256 = data.getTonePreviewSHA256();
                        if (tonePreviewSHA256 == null) {
                            return;
                        }
                        CompletableFuture<File> currentFuture = fragment.tonePreviewFuture;
                        // The field is read again before starting, and a pending future ends the
                        // click without starting a second preview.
                        if ((currentFuture == null || currentFuture.isDone() ? 0 : one) != 0) {
                            return;
                        }
                        int cpuCount = ThreadPools.cpuCount;
                        Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
                        MultiActionRunnable task = new MultiActionRunnable(false, fragment, 3);
                        // This runnable is queued on the main-thread executor before any tone is
                        // fetched.
                        executor.execute(task);
                        ObtaTixViewModel2 viewModel = fragment.mViewModel;
                        if (viewModel == null) {
                            // An uninitialised view model throws here rather than starting a
                            // fetch.
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            throw null;
                        }
                        // Reuse an already downloaded tone for this theme when there is one.
                        File file = viewModel.previewToneFiles.get(themeId);
                        CompletableFuture toneFuture;
                        if (file != null) {
                            // A cached file is wrapped in an already-completed future, so both
                            // paths hand the same kind of value to the callback below.
                            toneFuture = CompletableFuture.completedFuture(file);
                            Intrinsics.checkNotNullExpressionValue(toneFuture, "completedFuture(result)");
                        } else {
                            ObtaTixSource.Companion companion = ObtaTixSource.Companion;
                            CompletableFuture sourceFuture = ObtaTixSource.Companion.getInstance()
                                    .fetchTonePreview(viewModel.context, tonePreviewUrl, tonePreviewSHA256, themeId);
                            PreviewToneSourceCallback callback = new PreviewToneSourceCallback(viewModel, themeId);
                            toneFuture = sourceFuture.whenComplete(new FunctionConsumer(callback, 4));
                            Intrinsics.checkNotNullExpressionValue(toneFuture, "fun getPreviewToneSource\u2026 it }\n            }\n    }");
                        }
                        // Storing the future marks the preview as in flight. For example, a second
                        // click before the download finishes sees a pending future and goes to
                        // stopTonePreview.
                        fragment.tonePreviewFuture = toneFuture;
                        TonePreviewCallback previewCallback = new TonePreviewCallback(themeId, fragment);
                        // The completion callback runs on the main-thread executor, not on the
                        // thread that finished the future.
                        toneFuture.whenCompleteAsync(new LambdaBiConsumer(previewCallback, 2), executor);
                        return;
                    }
                }
                fragment.stopTonePreview();
                return;
            }
            case 8: {
                ObtaTixListFragment listFragment = (ObtaTixListFragment) target;
                Intrinsics.checkNotNullParameter(listFragment, "");
                int viewId = view.getId();
                // The two button ids share the hint-dismissal steps, the add button also navigates
                // and records a tracking event, and any other view id does nothing.
                if (viewId == R.id.btn_add_dress) {
                    Context context = AppContext.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    // Persisting the flag keeps the hint dismissed beyond this view, and apply
                    // writes it without blocking the click.
                    PreferencesUtils.getPreferences(context).edit().putBoolean("hide_add_dress_hint", true).apply();
                    View hintLayout = listFragment.mAddDressHintLayout;
                    if (hintLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddDressHintLayout");
                        throw null;
                    }
                    // 8 is View.GONE, so the hint stops taking layout space.
                    hintLayout.setVisibility(8);
                    ((ObtaTixActivity) listFragment.requireActivity()).navigateToCustomDress(null, null);
                    ObtaTixViewModel viewModel = listFragment.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        throw null;
                    }
                    // Records the custom-theme event with code 12 for this product and device
                    // address.
                    AppTrackHelper.trackCustomPersonalTheme(viewModel.productId, viewModel.address, 12, null);
                } else if (viewId == R.id.btn_add_dress_hint_close) {
                    Context context = AppContext.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    PreferencesUtils.getPreferences(context).edit().putBoolean("hide_add_dress_hint", true).apply();
                    View hintLayout = listFragment.mAddDressHintLayout;
                    if (hintLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddDressHintLayout");
                        throw null;
                    }
                    hintLayout.setVisibility(8);
                }
                return;
            }
            case 9: {
                BaseSelectAdapter adapter = (BaseSelectAdapter) target;
                int noPosition = BaseSelectAdapter.NO_POSITION;
                Objects.requireNonNull(adapter);
                Object tag = view.getTag(R.id.melody_ui_select_item_tag);
                if (tag != null) {
                    // Only views tagged with a String item are handled, and the cast fails for any
                    // other tag type.
                    String item = (String) tag;
                    // Taps that come too fast are only logged and leave the selection unchanged.
                    if (ByteUtil.isFastClick()) {
                        Logger2.warn("BaseItemSelectAdapter", "item click too frequently, return");
                    } else if (adapter.listener != null) {
                        // The chosen item is prepended to keys on every accepted tap, even when it
                        // matches the current selection.
                        adapter.keys.add(0, item);
                        // The listener must be a NoiseReductionConfig, because this cast fails for
                        // any other listener type.
                        NoiseReductionConfig config = (NoiseReductionConfig) adapter.listener;
                        // The change test must run before currentSelection is overwritten. For
                        // example, with current "a", tapping "b" gives true, while tapping "a"
                        // again gives false.
                        boolean changed = !TextUtils.equals(item, config.currentSelection);
                        config.currentSelection = item;
                        SingleSelectAdapter selectAdapter = config.selectAdapter;
                        selectAdapter.selectedValue = item;
                        selectAdapter.notifyDataSetChanged();
                        config.updateSelectedState(item);
                        config.updateDescription(item);
                        config.updateContent(item);
                        config.updateExtraViews(item);
                        // The selection event is dispatched even when nothing changed, and it
                        // carries the changed flag so receivers can tell.
                        ObserverRegistry.dispatchEvent(new NoiseReductionConfig.SelectionTask(changed, item, config.deviceAddress, config));
                        Checkable checkable = (Checkable) view.findViewById(R.id.rb_button);
                        // The radio button is only checked for a real change, and a view without
                        // rb_button is skipped.
                        if (checkable != null && changed) {
                            checkable.setChecked(true);
                        }
                    }
                }
                return;
            }
            case 10:
                ItemSelectController.handleClick((ItemSelectController) target, view);
                return;
            case 11:
                ToggleController.handleClick((ToggleController) target, view);
                return;
            case 12:
                ActionController.handleClick((ActionController) target, view);
                return;
            case 13: {
                PersonalizedNoiseExistDialogFragment fragment = (PersonalizedNoiseExistDialogFragment) target;
                PersonalizedNoiseExistDialogFragment.Callback callback = fragment.callback;
                // With a callback set, the retry goes to its earphone actions, and the wear check
                // below is skipped.
                if (callback != null) {
                    EarphoneActions.handleRetry(((PersonalizedNoiseCallback) callback).earphoneActions);
                } else if (!fragment.bothInEar) {
                    String string = fragment.getContext().getString(R.string.melody_ui_personalized_noise_reduction_wear_check);
                    Toast toast = fragment.toast;
                    if (toast != null) {
                        // Any earlier toast is cancelled first, so repeated taps replace the
                        // message rather than queue several.
                        toast.cancel();
                    }
                    (fragment.toast = Toast.makeText(fragment.getContext().getApplicationContext(), string, 0)).show();
                    Logger2.debug("PersonalizedNoiseExistDialogFragment", "onRetry: !mBothInEar warm...");
                } else {
                    // Both earbuds are in, so an IntValue of 1 is broadcast and the dialog is
                    // dismissed.
                    ObserverRegistry.dispatchEvent(new IntValue(1));
                    fragment.dismissInternal(false, false);
                }
                return;
            }
            case 14: {
                ZendeDexFragment fragment = (ZendeDexFragment) target;
                int initFlag = ZendeDexFragment.INIT_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "");
                Logger2.verbose("ZendeDexContentFragment", "clock: " + view + "" + view.isSelected());
                // The mode changes only while connectionState is 2, and in any other state a
                // disconnected toast is shown and the selection stays as it was.
                if (fragment.connectionState != 2) {
                    Context context = fragment.requireContext();
                    ToastUtils.showToast(context, context.getString(R.string.melody_ui_spatial_audio_disconnected));
                } else {
                    // The view's selected flag is flipped first, so updateZendeDexMode reads the
                    // new value.
                    view.setSelected(!view.isSelected());
                    fragment.updateZendeDexMode();
                }
                return;
            }
            case 15:
                ZendeDexSwitchController.handleClick((ZendeDexSwitchController) target, view);
                return;
            case 16:
                ZendeDexController.handleClick((ZendeDexController) target, view);
                return;
            case 17:
                ChannelController.handleClick((ChannelController) target, view);
                return;
            case 18: {
                ExpandedTextView expandedTextView = (ExpandedTextView) target;
                // The branch is chosen by the current expanded flag, which is flipped only after
                // the animation starts, so each tap alternates between collapsing and expanding.
                if (expandedTextView.expanded) {
                    // The collapse runnable is posted to the view's queue, so it runs after this
                    // click returns.
                    expandedTextView.post(new ActionRunnable(expandedTextView, 13));
                    expandedTextView.indicatorView.setAnimation(expandedTextView.collapseAnimation);
                    expandedTextView.collapseAnimation.startNow();
                    expandedTextView.expanded = false;
                } else {
                    // The expand runnable is likewise posted rather than run inline.
                    expandedTextView.post(new MainThreadTask(expandedTextView, 10));
                    expandedTextView.indicatorView.setAnimation(expandedTextView.expandAnimation);
                    expandedTextView.expandAnimation.startNow();
                    expandedTextView.expanded = true;
                }
                return;
            }
            default: {
                MelodyCropActivity cropActivity = (MelodyCropActivity) target;
                int initFlag = MelodyCropActivity.INIT_FLAG;
                Intrinsics.checkNotNullParameter(cropActivity, "");
                MelodyCropImageView cropImageView = cropActivity.cropImageView;
                if (cropImageView == null) {
                    // A crop view that was never set throws here before any rotation.
                    Intrinsics.throwUninitializedPropertyAccessException("");
                    throw null;
                }
                // Rotates the image a quarter turn around the view centre.
                if (cropImageView.touchMode == 0) {
                    // rotationCount cycles 1, 2, 3, 4, because a count of 4 is reset to 0 before
                    // the increment, so 4 becomes 1.
                    if (cropImageView.rotationCount == 4) {
                        cropImageView.rotationCount = 0;
                    }
                    cropImageView.rotationCount++;
                    // The current display matrix is copied to baseMatrix, and that snapshot is
                    // then loaded back into the display matrix as the start for the turn.
                    cropImageView.baseMatrix.set(cropImageView.displayMatrix);
                    cropImageView.displayMatrix.set(cropImageView.baseMatrix);
                    // Rotates 90 degrees clockwise about the view's centre, not the bitmap's
                    // origin.
                    cropImageView.displayMatrix.postRotate(90.0F, cropImageView.getWidth() / 2.0F, cropImageView.getHeight() / 2.0F);
                    // Every quarter turn swaps the image's width and height.
                    int temp = cropImageView.bitmapWidth;
                    // For example, a 400 by 300 bitmap is treated as 300 by 400 after this swap,
                    // and the scale and translation fixes below use the swapped sizes.
                    cropImageView.bitmapWidth = cropImageView.bitmapHeight;
                    cropImageView.bitmapHeight = temp;
                    cropImageView.adjustScale();
                    cropImageView.adjustTranslation();
                    // The matrix is applied only after scale and translation are adjusted.
                    cropImageView.setImageMatrix(cropImageView.displayMatrix);
                    // baseMatrix is updated again, so the next rotation starts from this result.
                    cropImageView.baseMatrix.set(cropImageView.displayMatrix);
                }
                return;
            }
        }
    }
}
