/*
 * Routes each value delivered to this androidx Observer to one of several owners, chosen by the
 * integer type fixed at construction. Each branch casts the target and the value to the types that
 * branch expects, so a target that does not match its type throws ClassCastException on the first
 * delivery. Depending on the branch, it updates switches and visibility, notifies listeners, sends
 * state-machine messages, merges hearing data into a stored record, or sets a flag on its owner.
 * Work for type 2 is posted to the main-thread executor, while the other branches run inline on
 * whatever thread delivers the value.
 */
package app.wear;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import app.dispatch.ActionRunnable;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneHelper;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneManager;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.executor.ThreadPools.MainAndSerialExecutors;

import app.utils.Logger2;
import app.utils.PreferencesUtils;

import app.earphone.EarphoneBatteryHandler;
import app.earphone.EarphoneBatteryState;
import app.playtone.PlayToneStateMachine;
import app.finddevice.ValueListener;
import guide.GuideFragment;
import app.ui.click.ViewClickDispatcher;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.renmezo.connect.AnalyticsTracker;
import melody.ui.fragment.ZenModeFragment;
import obveto.ObveToFragment;

public final class ValueObserver implements Observer {
    /**
     * Owner of the update; its runtime class must match what the branch for type expects.
     */
    public final Object target;
    /**
     * Branch selector; 0 through 8 have dedicated branches and any other value, negative included,
     * reaches the default branch.
     */
    public final int type;

    public ValueObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }


    // The type selects which owner the target is and how the observed value is handled.
    @Override
    public final void onChanged(Object t) {
        // Every type from 9 upward falls through to the default branch, which treats the target as
        // a ObveToFragment.
        switch (type) {
            case 0: {
                WearDetectionFragment fragment = (WearDetectionFragment) this.target;
                WearDetectionVO wearDetectionVO = (WearDetectionVO) t;
                int flag = WearDetectionFragment.DEFAULT_FLAG;
                Objects.requireNonNull(fragment);
                Logger2.d("WearDetectionFragment", "onWearStatusChanged wearDetectionVO = " + wearDetectionVO, null);
                // Only connection state 2 enables both switches and reloads the channel switch's
                // check from the per-address flag; any other state disables them without touching
                // their checks.
                if (wearDetectionVO.getConnectionState() == 2) {
                    fragment.smartPauseSwitch.setEnabled(true);
                    if (fragment.channelSwitch != null) {
                        fragment.channelSwitch.setEnabled(true);
                        fragment.channelSwitch.setChecked(PreferencesUtils.readFlagForAddress(fragment.macAddress));
                    }
                } else {
                    fragment.smartPauseSwitch.setEnabled(false);
                    if (fragment.channelSwitch != null) {
                        fragment.channelSwitch.setEnabled(false);
                    }
                }
                // Status 0 and -1 take the lower path, which unchecks everything. Any other status
                // takes the upper path: 1 also checks smart pause, while a status such as 5 leaves
                // the smart pause check as it was.
                int status = wearDetectionVO.getStatus();
                if (status != 0 && status != -1) {
                    if (status == 1) {
                        fragment.smartPauseSwitch.setChecked(true);
                        if (fragment.smartPauseSwitch.isEnabled()) {
                            if (fragment.channelSwitch != null) {
                                fragment.channelSwitch.setEnabled(true);
                            }
                        }
                    }
                    if (fragment.channelSwitch == null) {
                        return;
                    }
                    // The channel switch stays visible only if smart pause is enabled and checked
                    // and the tracker reports "channelSwitch" as enabled for this address; when
                    // hidden, its check is still reloaded from the per-address flag.
                    if (!fragment.smartPauseSwitch.isEnabled() || !fragment.smartPauseSwitch.isChecked() || !AnalyticsTracker.getInstance().isEnabled(fragment.macAddress, "channelSwitch")) {
                        fragment.channelSwitch.setVisible(false);
                        fragment.channelSwitch.setChecked(PreferencesUtils.readFlagForAddress(fragment.macAddress));
                        return;
                    }
                    // Visibility and enablement follow the connection, and the check comes from
                    // the per-address flag whenever the switch is shown this way.
                    boolean enabled = wearDetectionVO.getConnectionState() == 2;
                    fragment.channelSwitch.setEnabled(enabled);
                    fragment.channelSwitch.setVisible(enabled);
                    fragment.channelSwitch.setChecked(PreferencesUtils.readFlagForAddress(fragment.macAddress));
                    return;
                }
                // Lower path: both switches are unchecked and the channel switch is disabled
                // before the same visibility rule is applied.
                fragment.smartPauseSwitch.setChecked(false);
                if (fragment.channelSwitch != null) {
                    fragment.channelSwitch.setChecked(false);
                    fragment.channelSwitch.setEnabled(false);
                }
                if (fragment.channelSwitch == null) {
                    return;
                }
                // Same visibility rule as the upper path, evaluated after smart pause has just
                // been unchecked.
                if (!fragment.smartPauseSwitch.isEnabled() || !fragment.smartPauseSwitch.isChecked() || !AnalyticsTracker.getInstance().isEnabled(fragment.macAddress, "channelSwitch")) {
                    fragment.channelSwitch.setVisible(false);
                    fragment.channelSwitch.setChecked(PreferencesUtils.readFlagForAddress(fragment.macAddress));
                    return;
                }
                boolean enabled = wearDetectionVO.getConnectionState() == 2;
                fragment.channelSwitch.setEnabled(enabled);
                fragment.channelSwitch.setVisible(enabled);
                fragment.channelSwitch.setChecked(false);
                return;
            }
            case 1: {
                EarphoneBatteryHandler.onBatteryStateChanged((EarphoneBatteryHandler) this.target, (EarphoneBatteryState) t);
                return;
            }
            case 2: {
                ZenModeFragment fragment = (ZenModeFragment) this.target;
                int intValue = (Integer) t;
                Objects.requireNonNull(fragment);
                Logger2.f("ZenModeFragment", "onReceiveEarPhoneZenModeStatusChangeEvent: " + intValue);
                // The handling is deferred to the main thread through ActionRunnable with code 2,
                // so the fragment's UI update does not depend on the thread that delivered the
                // value.
                MainAndSerialExecutors.mainThreadExecutor.execute(new ActionRunnable(fragment, intValue, 2));
                return;
            }
            case 3: {
                ZenSceneFragment fragment = (ZenSceneFragment) this.target;
                int intValue = (Integer) t;
                Objects.requireNonNull(fragment);
                // Only values 10 and 13 act here; every other value is ignored.
                if (10 == intValue || 13 == intValue) {
                    // A failed send is reported, for the current node resolved through the data
                    // helper, only while the scene dialog is flagged as showing. The flag is then
                    // cleared in every case, so a second 10 or 13 reports nothing.
                    if (ZenSceneManager.getInstance().dialogShowing) {
                        ZenSceneHelper.getInstance().sendResult(false, R.string.melody_ui_zen_mode_send_fail, fragment.dataHelper.resolve(fragment.currentNode), fragment.dataHelper.sendInfo);
                    }
                    ZenSceneManager.getInstance().dialogShowing = false;
                    Activity activity = fragment.activity;
                    // The activity is finished only if it exists and is neither finishing nor
                    // destroyed, which avoids a second finish call on a closing activity.
                    if (activity != null && !activity.isFinishing() && !fragment.activity.isDestroyed()) {
                        fragment.activity.finish();
                    }
                }
                return;
            }
            case 4: {
                FindDevicePreference fragment = (FindDevicePreference) this.target;
                int intValue = (Integer) t;
                SparseArray<String> sparseArray = FindDevicePreference.VIEW_STATE_NAMES;
                Objects.requireNonNull(fragment);
                // SparseArray.get returns null for a key it lacks, so an unnamed state is logged
                // as null rather than failing.
                Logger2.b("FindDevicePreference", "onViewStateChange viewState = " + FindDevicePreference.VIEW_STATE_NAMES.get(intValue));
                // Repeating the same state does nothing; a change stores it and redraws, passing
                // true only when viewMode is 2.
                if (fragment.viewState != intValue) {
                    fragment.viewState = intValue;
                    fragment.updateViewState(intValue, fragment.viewMode == 2);
                }
                return;
            }
            case 5: {
                PlayToneStateMachine stateMachine = (PlayToneStateMachine) this.target;
                int state = (Integer) t;
                // The state is stored before listeners are called, so a listener that reads
                // connectState already sees the new value.
                stateMachine.connectState = state;
                // Listeners are walked while holding the list's lock, and null entries are
                // skipped.
                synchronized (stateMachine.connectionListeners) {
                    Logger2.b("PlayToneStateMachine", "onConnectionStateChange state = " + state + ", listeners num = " + stateMachine.connectionListeners.size());
                    for (ValueListener valueListener : stateMachine.connectionListeners) {
                        if (valueListener != null) {
                            valueListener.onValueChanged(state);
                        }
                    }
                }
                // Any state other than 2 marks the ear capability as not ready again.
                if (state != 2) {
                    stateMachine.earCapabilityReady = false;
                }
                // Message 109 is sent only when the address is a valid Bluetooth address, the
                // machine is not idle, and the state is 3 or 0. For example, state 0 on an idle
                // machine sends nothing.
                if (BluetoothAdapter.checkBluetoothAddress(stateMachine.address)) {
                    if (!stateMachine.isIdle()) {
                        if (state == 3 || state == 0) {
                            stateMachine.sendStateMessage(109);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                GuideFragment fragment = (GuideFragment) this.target;
                Integer value = (Integer) t;
                // Every state update stops the automatic timer before the layout changes, whatever
                // the new state is.
                fragment.autoTimer.cancel();
                int intValue = value;
                // State 2 shows the error layout loading; state 3 shows it with a retry handler;
                // any other value hides the error and shows the card.
                if (intValue != 2) {
                    if (intValue != 3) {
                        // View.GONE (8) and View.VISIBLE (0) swap which of the error layout and
                        // the card is shown.
                        fragment.errorLayout.setVisibility(8);
                        fragment.cardView.setVisibility(0);
                        return;
                    }
                    fragment.cardView.setVisibility(8);
                    fragment.errorLayout.setVisibility(0);
                    // The retry click is routed through ViewClickDispatcher with code 14 back to
                    // this fragment.
                    fragment.errorLayout.showRetry(new ViewClickDispatcher(fragment, 14));
                    return;
                }
                fragment.cardView.setVisibility(8);
                fragment.errorLayout.setVisibility(0);
                fragment.errorLayout.showLoading();
                return;
            }
            case 7: {
                HearingEnhancementDetectingFragment fragment = (HearingEnhancementDetectingFragment) this.target;
                Map map = (Map) t;
                int defaultStatus = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                Objects.requireNonNull(fragment);
                // A null map is logged and ignored, leaving the stored record unchanged.
                if (map == null) {
                    Logger2.b("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged enhanceDataDTOMap is null");
                    return;
                }
                // Unwrap the context until the hosting activity is found.
                Context context = fragment.hostActivity;
                Activity activity;
                while (true) {
                    // The walk follows getBaseContext until it finds an Activity; a context that
                    // is not a ContextWrapper, including a null hostActivity, yields no activity.
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                HearingEnhanceDataDTO dataDTO;
                // Data is applied only while the host activity is alive; a finishing or destroyed
                // activity drops the update.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                } else {
                    // Only the entry keyed by this fragment's detectionId is used; other entries
                    // in the map are ignored.
                    dataDTO = (HearingEnhanceDataDTO) map.get(fragment.detectionId);
                }
                // A missing entry or a missing record is logged, and nothing is created or
                // changed.
                if (dataDTO == null) {
                    Logger2.q("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged dataDTO is null, mDetectionId: " + fragment.detectionId);
                    return;
                } else if (fragment.enhancementRecord == null) {
                    Logger2.b("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged mHearingEnhanceInfo is null , mDetectionId: " + fragment.detectionId);
                    return;
                } else {
                    Logger2.d("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged , mDetectionInfo addr: " + fragment.enhancementRecord.getAddress() + ", name: " + fragment.enhancementRecord.getName() + ", index: " + fragment.enhancementRecord.getLocalIndex() + ", enhanceDataDTOMap: " + map, null);
                    HearingEnhanceDataDTO data = fragment.enhancementRecord.getData();
                    // Only data already held by the record is updated; if the record has none,
                    // nothing is written back.
                    if (data != null) {
                        data.setEarScanFrequencyLeftCurveData(dataDTO.getEarScanFrequencyLeftCurveData());
                        data.setEarScanFrequencyRightCurveData(dataDTO.getEarScanFrequencyRightCurveData());
                        int samplingFrequency = dataDTO.getSamplingFrequency();
                        // A sampling frequency of 0 or below keeps the stored value, so an update
                        // carrying 0 does not erase a known frequency.
                        if (samplingFrequency > 0) {
                            data.setSamplingFrequency(samplingFrequency);
                        }
                        // The hearing-enhancement list is replaced with the fragment's current
                        // detected list before the data is written back to the record.
                        data.setHearingEnhancementList(fragment.detectedInfoList);
                        fragment.enhancementRecord.setData(data);
                        Logger2.b("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged left--->" + dataDTO.getFrequencyLeftCurveData());
                        Logger2.b("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged right--->" + dataDTO.getFrequencyRightCurveData());
                    }
                    return;
                }
            }
            case 8: {
                HearingEnhancementDetectingFragment2 fragment = (HearingEnhancementDetectingFragment2) this.target;
                Map map = (Map) t;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                Objects.requireNonNull(fragment);
                if (map == null) {
                    Logger2.b("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged enhanceDataDTOMap is null");
                    return;
                }
                // Unwrap the context until the hosting activity is found.
                Context context = fragment.activity;
                Activity activity;
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                HearingEnhanceDataDTO dataDTO = (HearingEnhanceDataDTO) map.get(fragment.detectionId);
                if (dataDTO == null) {
                    Logger2.q("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged dataDTO is null, mDetectionId: " + fragment.detectionId);
                    return;
                } else if (fragment.hearingEnhancementRecord == null) {
                    fragment.createDetectionRecord(dataDTO.getFreqType(), dataDTO.getFrequencyLeftCurveData(), dataDTO.getFrequencyRightCurveData(), dataDTO.getEnhanceType(), fragment.earScanResult);
                    Logger2.b("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged mHearingEnhanceInfo is null, createDetectionRecord, mDetectionId: " + fragment.detectionId);
                    return;
                } else {
                    Logger2.d("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged , mHearingEnhanceInfo addr: " + fragment.hearingEnhancementRecord.getAddress() + ", name: " + fragment.hearingEnhancementRecord.getName() + ", index: " + fragment.hearingEnhancementRecord.getLocalIndex() + ", enhanceDataDTOMap: " + map, null);
                    HearingEnhanceDataDTO data = fragment.hearingEnhancementRecord.getData();
                    // A record without data receives the incoming entry as its data; otherwise the
                    // entry's types and curves are copied onto the existing data.
                    if (data == null) {
                        data = dataDTO;
                    } else {
                        data.setEnhanceType(dataDTO.getEnhanceType());
                        data.setFreqType(dataDTO.getFreqType());
                        data.setFrequencyLeftCurveData(dataDTO.getFrequencyLeftCurveData());
                        data.setFrequencyRightCurveData(dataDTO.getFrequencyRightCurveData());
                        int samplingFrequency = dataDTO.getSamplingFrequency();
                        // As in the type 7 branch, a non-positive sampling frequency keeps the
                        // previous value.
                        if (samplingFrequency > 0) {
                            data.setSamplingFrequency(samplingFrequency);
                        }
                    }
                    // Both paths attach the fragment's detect list and write the data back into
                    // the record.
                    data.setHearingEnhancementList(fragment.detectInfoList);
                    fragment.hearingEnhancementRecord.setData(data);
                    Logger2.b("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged left--->" + dataDTO.getFrequencyLeftCurveData());
                    Logger2.b("HearingEnhancementDetectingFragmentV2", "onEnhanceDataMapChanged right--->" + dataDTO.getFrequencyRightCurveData());
                    return;
                }
            }
            default: {
                ObveToFragment fragment = (ObveToFragment) this.target;
                List capabilities = (List) t;
                int defaultFlag = ObveToFragment.DEFAULT_FLAG;
                Objects.requireNonNull(fragment);
                // With no capability list, skipConfirm is cleared.
                if (capabilities == null) {
                    fragment.skipConfirm = false;
                } else {
                    Logger2.f("MultipleConnection", "onCapabilityChanged: " + capabilities.contains(61186));
                    // contains autoboxes 61186 to an Integer, so skipConfirm becomes true only if
                    // the list holds that value as an Integer; the same number stored as a Long
                    // would not match.
                    fragment.skipConfirm = capabilities.contains(61186);
                }
                return;
            }
        }
    }
}
