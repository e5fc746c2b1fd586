/*
 * Routes clicks from many unrelated views through one listener. The int given at construction
 * picks a branch of the switch, and target is cast to the type that branch expects, so a
 * mismatched pair fails with ClassCastException at click time. Some branches do the work inline: a
 * stepper increment, discovery dialog state changes, a multi-select list choice with a minimum
 * count, a device rename, an ear-check retry, a guide mode request and hearing enhancement list
 * toggles. The others call a static onViewClicked of a handler class, and any type outside 0 to 14
 * falls to the hearing enhancement list branch.
 */
package app.ui.click;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.earphone2.EarCheckDialog;
import app.earphone2.EarphoneActions;
import app.earphone2.IntValue;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.ixlalor.twspods.R;
import com.oplus.iotui.StepperView;
import com.oplus.melody.component.discovery.DiscoveryActionRunnable;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.DiscoveryDialogViewModel;
import com.oplus.melody.component.discovery.ExceptionHandlerFunction;
import com.oplus.melody.component.discovery.EarphoneVO;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.widget.MelodyCompatCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.executor.ObserverRegistry;
import app.executor.ThreadPools;

import app.utils.AppContext;
import app.utils.Logger2;

import multiselect.BaseMultiSelectDialog;
import multiselect.EntryAdapter;
import multiselect.MultiSelectListDialog;
import multiselect.MultiSelectListPreferenceDialogFragment;

import listener.SelectionChangeDispatcher;

import melody.control.ControlMappingUtils;


import app.detail3.DetailMainFragment;

import app.hearing2.FutureChainFunction;
import app.hearing2.HearingEnhancementListAdapter;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementViewModel;
import app.hearing2.DeleteMenuListener;
import app.hearing2.MultiTaskConsumer;
import app.hearing2.SelectAllListener;

import app.earphone.DetailLifecycleListener;

import settings.ToggleHandler;

import control.ControlClickHandler;
import mode.ModeClickHandler;
import panel.PanelClickHandler;
import dialog.DialogClickHandler;

import app.detail2.DetailClickHandler;

import guide.GuideFragment;

import toast.ToastUtils;

import app.track.AppTrackHelper;

/**
 * Shared click listener; {@link #type} selects which target handles the click.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 14 have their own branch; any other value uses the default branch.
     */
    public final int type;
    /**
     * Cast anew in each branch, so its runtime class must match what the chosen type expects.
     */
    public final Object target;

    /**
     * Note the argument order: target first, then the branch selector.
     */
    public ViewClickDispatcher(Object object, int n10) {
        this.type = n10;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                // Increments the stepper by its step, clamped to maxValue: value 8, step 5 and max
                // 10 give 10.
                StepperView stepper = (StepperView) this.target;
                int current = stepper.value;
                int max = stepper.maxValue;
                // At or above the maximum the value, the listener and the throttle timestamp are
                // all left alone, but the buttons are still refreshed.
                if (current < max) {
                    int next = current + stepper.step;
                    stepper.value = next < max ? next : max;
                    stepper.updateValueText();
                    StepperView.OnChangedListener listener = stepper.listener;
                    if (listener != null) {
                        listener.onValueChanged(stepper.value);
                    }
                    // Records the click time on the stepper's throttle object.
                    stepper.throttle.timestamp = System.currentTimeMillis();
                }
                stepper.refreshButtons();
                stepper.refreshButtons();
                return;
            }
            case 1: {
                // Resets the discovery dialog and moves it to state 3.
                DiscoveryDialogActivity.ViewState state = (DiscoveryDialogActivity.ConnectedViewState) this.target;
                DiscoveryDialogActivity activity = state.activity;
                activity.resetDialog();
                activity.switchState(3);
                return;
            }
            case 2: {
                DiscoveryDialogActivity.ViewState state = (DiscoveryDialogActivity.ResetErrorViewState) this.target;
                EarphoneVO earphone = state.getDevice();
                DiscoveryDialogViewModel model = state.activity.mViewModel;
                // The retry and the switch to state 6 happen only when both the device and the
                // view model exist; otherwise the click does nothing.
                if (earphone != null && model != null) {
                    model.retry(earphone.getId());
                    state.activity.switchState(6);
                }
                return;
            }
            case 3: {
                DiscoveryDialogActivity.ConnectingViewState state = (DiscoveryDialogActivity.ConnectingViewState) this.target;
                // The pending timeout callback is removed so it cannot fire after the user has
                // already cancelled the connecting view.
                state.activity.handleCancel();
                DiscoveryDialogActivity.runTask(DiscoveryActionRunnable.BTN_CANCEL);
                state.activity.mHandler.removeCallbacks(state.timeoutRunnable);
                EarphoneVO earphone = state.getDevice();
                DiscoveryDialogViewModel model = state.activity.mViewModel;
                // Tracking is skipped when the earphone or view model is missing, but the
                // cancel and its callback still run.
                if (earphone != null && model != null) {
                    AppTrackHelper.trackDiscoveryDialogAction(earphone.getProductId(), earphone.getId(),
                            EarphoneHelper.getVersion(model.getEarphoneDto(earphone.getId())), state.source, 2,
                            state.sceneType);
                }
                return;
            }
            case 4: {
                EntryAdapter adapter = (EntryAdapter) this.target;
                // The item's value travels in the view tag as a String; untagged items are
                // ignored.
                Object tag = view.getTag(R.id.melody_ui_select_item_tag);
                if (tag != null) {
                    // The 200 ms filter treats a lastUpdateTime of 0 as no earlier click, so the
                    // first click always passes; System.nanoTime keeps the gap unaffected by
                    // wall-clock changes.
                    String value = (String) tag;
                    // ignore clicks that follow the previous one within 200 ms
                    if (adapter.lastUpdateTime != 0L
                            && System.nanoTime() - adapter.lastUpdateTime < TimeUnit.MILLISECONDS.toNanos(200L)) {
                        Logger2.warn("BaseItemSelectAdapter", "item click too frequently, return");
                    } else {
                        // Without a listener the value is not recorded, but the timestamp below is
                        // still updated, so the throttle still applies to the next click.
                        if (adapter.listener != null) {
                            // Each accepted click puts its value at the front of selectedValues,
                            // even a click that ends up removing the value from the set.
                            adapter.selectedValues.add(0, value);
                            MultiSelectListDialog dialog = (MultiSelectListDialog) adapter.listener;
                            if (dialog.selectedSet == null) {
                                dialog.selectedSet = new HashSet<>();
                            }
                            int changed;
                            // Choose mode 2 holds at most two values: with two chosen, a new value
                            // replaces the entry returned by the adapter's getSelectedEntry;
                            // clicking an already chosen value changes nothing, yet changed is
                            // still 1.
                            if (dialog.chooseMode == 2) {
                                if (dialog.selectedSet.size() < 2) {
                                    dialog.selectedSet.add(value);
                                } else if (!dialog.selectedSet.contains(value)) {
                                    CharSequence first = dialog.adapter.getSelectedEntry();
                                    if (first != null) {
                                        dialog.selectedSet.remove(first.toString());
                                        dialog.selectedSet.add(value);
                                    }
                                }
                                changed = 1;
                            } else if (!dialog.selectedSet.contains(value)) {
                                dialog.selectedSet.add(value);
                                changed = 1;
                            } else if (dialog.selectedSet.size() <= dialog.minimumChooseCount
                                    && (dialog.selectedSet.size() != dialog.minimumChooseCount
                                            || dialog.selectedSet.contains(value))) {
                                // A chosen value is kept when removing it would fall below
                                // minimumChooseCount. With a minimum of 2: two chosen gives
                                // changed 0 and leaves the set untouched; one chosen gives changed
                                // 1 and still removes nothing.
                                if (dialog.selectedSet.size() == dialog.minimumChooseCount) {
                                    changed = 0;
                                } else {
                                    changed = 1;
                                }
                            } else {
                                // Above the minimum the value is removed; e.g. three chosen with a
                                // minimum of 2 leaves two.
                                dialog.selectedSet.remove(value);
                                changed = 1;
                            }
                            // The adapter is refreshed from the set even when nothing changed.
                            dialog.setAdapterValues(dialog.selectedSet);
                            BaseMultiSelectDialog.ChangeListener changeListener = dialog.changeListener;
                            if (changeListener != null) {
                                // The change listener is cast to a SelectionChangeDispatcher whose
                                // target is the preference fragment.
                                MultiSelectListPreferenceDialogFragment fragment =
                                        (MultiSelectListPreferenceDialogFragment) ((SelectionChangeDispatcher) changeListener).target;
                                if (TextUtils.isEmpty(value)) {
                                    Logger2.error("MultiSelectListPreferenceDialogFragment",
                                            "choose item value is null , return.");
                                } else if (fragment.isAdded() && fragment.getContext() != null) {
                                    // The message and toasts run only while the fragment is added
                                    // and has a context; the count comes from the fragment's
                                    // dialog and is 0 when its set is null.
                                    int selectedCount = 0;
                                    Set<String> selected = fragment.dialog.selectedSet;
                                    if (selected != null) {
                                        selectedCount = selected.size();
                                    }
                                    MultiSelectListDialog fragmentDialog = fragment.dialog;
                                    int minimum = fragmentDialog.minimumChooseCount;
                                    // A change updates the tip text from the current count and the
                                    // fragment's selectedCount. A refused removal shows a toast
                                    // chosen by the minimum and the count instead. Any other
                                    // combination shows nothing.
                                    if (changed != 0) {
                                        fragmentDialog.setMessage(
                                                ControlMappingUtils.getChooseItemsTips(fragment.getContext(), selectedCount, fragment.selectedCount));
                                    } else if (minimum == 2 && selectedCount == 2) {
                                        Context context = AppContext.context;
                                        ToastUtils.showToast(context,
                                                context.getString(R.string.melody_ui_noise_reduction_no_choose_toast_ex));
                                    } else if (selectedCount == 1) {
                                        Context context = AppContext.context;
                                        ToastUtils.showToast(context,
                                                context.getString(R.string.melody_ui_function_noise_reduction_no_choose_toast));
                                    }
                                }
                            }
                            COUICheckBox checkBox = (COUICheckBox) view.findViewById(R.id.rb_button);
                        }
                        adapter.lastUpdateTime = System.nanoTime();
                    }
                }
                return;
            }
            case 5: {
                DetailMainFragment fragment = (DetailMainFragment) this.target;
                // The rename runs only for non-empty text and a known Bluetooth device; otherwise
                // the click is ignored.
                if (fragment.mRenameEditText.getText() != null
                        && !TextUtils.isEmpty(fragment.mRenameEditText.getText().toString())) {
                    BluetoothDevice bluetoothDevice = fragment.mBluetoothDevice;
                    if (bluetoothDevice != null) {
                        try {
                            String charSequence = fragment.mRenameEditText.getText().toString();
                            try {
                                // setAlias is reached by reflection through Logger2; its
                                // result is read but ignored, and failures are only logged.
                                Boolean bl4 = (Boolean) app.utils.Logger2.invokeMethod(bluetoothDevice, "setAlias",
                                        new Class[]{String.class}, new Object[]{charSequence});
                                if (bl4 != null) {
                                    bl4.booleanValue();
                                }
                            } catch (Exception exception) {
                                app.utils.Logger2.error("BluetoothDeviceNative", exception.toString());
                            }
                        } catch (Exception exception) {
                            Logger2.warn("DetailMainFragment", "setAlias e.getMessage() = " + exception.getMessage());
                        }
                        fragment.mRenameDialog.u(true);
                        // Reached whether or not setAlias succeeded, since every failure is caught
                        // above, so the shown name is refreshed in either case.
                        fragment.updateAliasName();
                    }
                }
                return;
            }
            // Types 6 to 10, 12 and 13 pass the target and the clicked view to the target class's
            // static onViewClicked.
            case 6:
                DetailLifecycleListener.onViewClicked((DetailLifecycleListener) this.target, view);
                return;
            case 7:
                ToggleHandler.onViewClicked((ToggleHandler) this.target, view);
                return;
            case 8:
                ControlClickHandler.onViewClicked((ControlClickHandler) this.target, view);
                return;
            case 9:
                ModeClickHandler.onViewClicked((ModeClickHandler) this.target, view);
                return;
            case 10:
                PanelClickHandler.onViewClicked((PanelClickHandler) this.target, view);
                return;
            case 11: {
                EarCheckDialog dialog = (EarCheckDialog) this.target;
                // With a callback set, the retry goes to the earphone actions it holds and nothing
                // else happens; without one, checkStarted decides between the toast and dismissal.
                EarCheckDialog.Callback callback = dialog.callback;
                if (callback != null) {
                    EarphoneActions.onRetryClicked(((EarphoneActions.EarCheckCallback) callback).earphoneActions);
                } else if (!dialog.checkStarted) {
                    String message = dialog.getContext().getString(R.string.melody_ui_personalized_noise_reduction_wear_check);
                    // Any earlier toast is cancelled first, so repeated clicks do not stack
                    // messages.
                    if (dialog.toast != null) {
                        dialog.toast.cancel();
                    }
                    // Duration 0 is Toast.LENGTH_SHORT; the application context ties the toast to
                    // the app rather than to the dialog.
                    dialog.toast = Toast.makeText(dialog.getContext().getApplicationContext(), message, 0);
                    dialog.toast.show();
                    Logger2.error("PersonalizedNoiseNotExistDialogFragment", "onRetry: !mBothInEar warm...");
                } else {
                    // The value 1 is dispatched before the dialog is closed with dismiss().
                    ObserverRegistry.dispatchEvent(new IntValue(1));
                    dialog.dismiss();
                }
                return;
            }
            case 12:
                DialogClickHandler.onViewClicked((DialogClickHandler) this.target, view);
                return;
            case 13:
                DetailClickHandler.onViewClicked((DetailClickHandler) this.target, view);
                return;
            case 14: {
                GuideFragment fragment = (GuideFragment) this.target;
                // The mode is set to 2 before the function status is requested for the adapter's
                // device.
                fragment.viewModel.setMode(2);
                fragment.viewModel.requestFunctionStatus(fragment.adapter.deviceInfo);
                return;
            }
            default: {
                // Reached for any type outside 0 to 14; the clicked row carries its entity in the
                // view tag, and rows without one are ignored.
                HearingEnhancementListAdapter adapter = (HearingEnhancementListAdapter) this.target;
                Object tag = view.getTag(R.id.melody_ui_select_item_tag);
                HearingEnhancementEntity entity;
                if (tag instanceof HearingEnhancementEntity) {
                    entity = (HearingEnhancementEntity) tag;
                } else {
                    entity = null;
                }
                if (entity != null) {
                    // Adapter mode 1 toggles the row's switch and mode 2 its check box; any other
                    // mode ignores the click.
                    int mode = adapter.mode;
                    if (mode != 1) {
                        if (mode == 2) {
                            MelodyCompatCheckBox box = (MelodyCompatCheckBox) view.findViewById(R.id.check_box);
                            // A disabled box only shows a toast through the check listener's
                            // fragment; the selection stays unchanged.
                            if (!box.isEnabled()) {
                                HearingEnhancementListAdapter.ItemCheckListener disabledListener =
                                        adapter.checkListener;
                                if (disabledListener != null) {
                                    Fragment fragment = ((SelectAllListener) disabledListener).fragment;
                                    ToastUtils.showToast(AppContext.context,
                                            fragment.getString(R.string.melody_common_gold_hearing_delete_disable));
                                }
                            } else {
                                // State 2 counts as checked: the entity is removed before toggle()
                                // and otherwise added, so the set matches the box after toggling.
                                if (box.getState() == 2) {
                                    adapter.selectedSet.remove(entity);
                                } else {
                                    adapter.selectedSet.add(entity);
                                }
                                box.toggle();
                                HearingEnhancementListAdapter.SelectionChangeListener selectionListener =
                                        adapter.selectionListener;
                                // The listener receives the adapter's own set object, not a copy.
                                if (selectionListener != null) {
                                    Set<HearingEnhancementEntity> selected = adapter.selectedSet;
                                    ((DeleteMenuListener) selectionListener).onSelectionChanged(selected);
                                }
                            }
                        }
                    } else {
                        COUISwitch couiSwitch = (COUISwitch) view.findViewById(R.id.switch_btn);
                        // Loading starts on every mode 1 click, before the check listener is
                        // looked up.
                        couiSwitch.startLoading();
                        HearingEnhancementListAdapter.ItemCheckListener switchListener = adapter.checkListener;
                        if (switchListener != null) {
                            // The requested state is the opposite of the current one, so clicking
                            // an unchecked switch asks to turn it on.
                            boolean checked = !couiSwitch.isChecked();
                            HearingEnhancementListFragment fragment = ((SelectAllListener) switchListener).fragment;
                            Logger2.debug("HearingEnhancementListFragment",
                                    "onItemClick.switch status, isChecked: " + checked + ", entity getUid: "
                                    + entity.getUid() + ", addr: " + entity.getAddress() + ", name: "
                                    + entity.getName() + ", index: " + entity.getLocalIndex(), null);
                            // Turning on needs entity data with a non-null list and a numeric uid;
                            // if any of them is missing, no request is sent.
                            if (checked) {
                                HearingEnhanceDataDTO data = entity.getData();
                                if (data != null && data.getHearingEnhancementList() != null) {
                                    String uid = entity.getUid();
                                    // Integer.parseInt throws on a non-numeric uid; the non-empty
                                    // check and isInteger run first.
                                    if (!TextUtils.isEmpty(uid) && fragment.isInteger(uid)) {
                                        HearingEnhancementViewModel viewModel = fragment.viewModel;
                                        // The restore data is set first, then the detect info with
                                        // type 3, the uid as an int and a copy of the list; the
                                        // next step is chained with thenCompose.
                                        viewModel.setEarRestoreData(viewModel.earAddress, data.getRestoreDesId());
                                        int parseInt = Integer.parseInt(uid);
                                        ArrayList list = new ArrayList<>(data.getHearingEnhancementList());
                                        HearingEnhancementViewModel applyModel = fragment.viewModel;
                                        CompletableFuture future = applyModel.setHearingDetectInfo(applyModel.earAddress, 3,
                                                parseInt, entity.getName(), list)
                                                .thenCompose(new FutureChainFunction(fragment, data, parseInt, 0));
                                        MultiTaskConsumer consumer = new MultiTaskConsumer(fragment, couiSwitch, entity, 0);
                                        // The result consumer runs on the main-thread executor,
                                        // and exceptionally passes failures to a handler built
                                        // with the fragment, the switch and 7.
                                        future.thenAcceptAsync(consumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                                                .exceptionally(new ExceptionHandlerFunction(fragment, couiSwitch, 7));
                                    }
                                }
                            } else {
                                // Turning off goes straight to setSwitchStatus with false; this
                                // branch sends no request itself.
                                fragment.setSwitchStatus(couiSwitch, entity, false);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
