/*
 * Dispatches LiveData updates to one of several screens, choosing the branch by an integer tag
 * fixed at construction. The tag also fixes the type the target is cast to and the type each
 * update value must have. Tag 0 feeds device info into the guide pager, and tag 1 closes the
 * hearing enhancement activity on certain Bluetooth states. Tag 2 merges detection results into
 * the detecting fragment's record, tag 3 refreshes or empties the record list, tags 4 and 5 gate
 * the start button on both earbuds being worn, and any other tag drives a connection-dependent
 * screen. A tag paired with the wrong target type fails with ClassCastException on the first
 * update.
 */
package guide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragmentV2;
import obveto.FetchStateTask;
import obveto.ObveToFragment;
import app.utils.Logger2;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ChangeObserver implements Observer {
    /**
     * Selects the branch in onChanged; it never changes after construction, so one instance always
     * serves one screen.
     */
    public final int tag;
    /**
     * The screen object acted upon; its required type depends on tag, e.g. tag 0 needs a
     * GuideFragment.
     */
    public final Object target;

    public ChangeObserver(Object obj, int tag) {
        this.tag = tag;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.tag) {
            case 0:
                GuideFragment guideFragment = (GuideFragment) this.target;
                DeviceInfo2 deviceInfo = (DeviceInfo2) obj;
                GuideFragment.GuideAdapter guideAdapter = guideFragment.adapter;
                // The adapter gets the device without notifyDataSetChanged, so only pages bound
                // from now on pick it up; the view model is then asked for the function status of
                // that same device.
                guideAdapter.deviceInfo = deviceInfo;
                guideFragment.viewModel.requestFunctionStatus(deviceInfo);
                return;
            case 1:
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) this.target;
                // The update must be an Integer state; a null value would throw
                // NullPointerException on unboxing.
                int intValue = ((Integer) obj).intValue();
                int activityState = HearingEnhancementActivity.DEFAULT_STATE;
                // Fails fast with NullPointerException if this observer was built with a null
                // target; the other branches do the same check.
                Objects.requireNonNull(hearingEnhancementActivity);
                Logger2.debug("HearingEnhancementActivity", "onBluetoothStateChanged, state: " + intValue);
                // Only the states 13 and 10 finish the activity; every other state is only logged.
                if (intValue == 13 || intValue == 10) {
                    hearingEnhancementActivity.finish();
                    return;
                }
                return;
            case 2:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = (HearingEnhancementDetectingFragment) this.target;
                Map map = (Map) obj;
                int detectingStatus = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                Objects.requireNonNull(hearingEnhancementDetectingFragment);
                // A null map is logged and ignored, leaving the fragment's record as it was.
                if (map == null) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged enhanceDataDTOMap is null");
                    return;
                }
                Context context = hearingEnhancementDetectingFragment.hostActivity;
                // Unwrap the context until the hosting activity is found
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (!(context instanceof Activity)) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            break;
                        }
                    } else {
                        // A context that is not a ContextWrapper cannot be an Activity, so the
                        // search ends with null and the update is dropped below.
                        context = null;
                        break;
                    }
                }
                Activity activity = (Activity) context;
                // Updates are applied only while the hosting activity exists and is neither
                // finishing nor destroyed.
                if ((activity == null || activity.isFinishing() || activity.isDestroyed()) ? false : true) {
                    // Results are keyed by detection id; entries for other detections are ignored.
                    HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) map.get(hearingEnhancementDetectingFragment.detectionId);
                    if (hearingEnhanceDataDTO == null) {
                        Logger2.warn("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged dataDTO is null, mDetectionId: " + hearingEnhancementDetectingFragment.detectionId);
                        return;
                    } else if (hearingEnhancementDetectingFragment.enhancementRecord == null) {
                        // With no record yet, the first result creates one from its frequency
                        // type, both curves, enhance type and the fragment's ear scan result, and
                        // nothing is merged this time.
                        hearingEnhancementDetectingFragment.createDetectionRecord(hearingEnhanceDataDTO.getFreqType(), hearingEnhanceDataDTO.getFrequencyLeftCurveData(), hearingEnhanceDataDTO.getFrequencyRightCurveData(), hearingEnhanceDataDTO.getEnhanceType(), hearingEnhancementDetectingFragment.earScanResult);
                        Logger2.debug("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged mHearingEnhanceInfo is null, createDetectionRecord, mDetectionId: " + hearingEnhancementDetectingFragment.detectionId);
                        return;
                    } else {
                        Logger2.info("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged , mDetectionInfo addr: " + hearingEnhancementDetectingFragment.enhancementRecord.getAddress() + ", name: " + hearingEnhancementDetectingFragment.enhancementRecord.getName() + ", index: " + hearingEnhancementDetectingFragment.enhancementRecord.getLocalIndex() + ", enhanceDataDTOMap: " + map, null);
                        HearingEnhanceDataDTO data = hearingEnhancementDetectingFragment.enhancementRecord.getData();
                        // A record without data adopts the incoming DTO object itself; otherwise
                        // its existing DTO is updated field by field.
                        if (data == null) {
                            data = hearingEnhanceDataDTO;
                        } else {
                            data.setEnhanceType(hearingEnhanceDataDTO.getEnhanceType());
                            data.setFreqType(hearingEnhanceDataDTO.getFreqType());
                            data.setFrequencyLeftCurveData(hearingEnhanceDataDTO.getFrequencyLeftCurveData());
                            data.setFrequencyRightCurveData(hearingEnhanceDataDTO.getFrequencyRightCurveData());
                            int samplingFrequency = hearingEnhanceDataDTO.getSamplingFrequency();
                            // A non-positive sampling frequency keeps the stored one, e.g. an
                            // update carrying 0 leaves a stored 48000 unchanged.
                            if (samplingFrequency > 0) {
                                data.setSamplingFrequency(samplingFrequency);
                            }
                        }
                        // The fragment's current detected list is attached in both cases before
                        // the data is written back to the record.
                        data.setHearingEnhancementList(hearingEnhancementDetectingFragment.detectedInfoList);
                        hearingEnhancementDetectingFragment.enhancementRecord.setData(data);
                        Logger2.debug("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged left--->" + hearingEnhanceDataDTO.getFrequencyLeftCurveData());
                        Logger2.debug("HearingEnhancementDetectingFragment", "onEnhanceDataMapChanged right--->" + hearingEnhanceDataDTO.getFrequencyRightCurveData());
                        return;
                    }
                }
                return;
            case 3:
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                List list = (List) obj;
                int listState = HearingEnhancementListFragment.INITIAL_STATE;
                Objects.requireNonNull(hearingEnhancementListFragment);
                // Null and empty lists are handled the same way: the empty view is shown instead
                // of the list.
                if (list == null || list.isEmpty()) {
                    Logger2.debug("HearingEnhancementListFragment", "onEntityDataListChanged, dataList is empty");
                    hearingEnhancementListFragment.showEmptyView();
                    return;
                }
                hearingEnhancementListFragment.refreshListData(list);
                return;
            case 4:
                HearingEnhancementPrepareDetectFragment hearingEnhancementPrepareDetectFragment = (HearingEnhancementPrepareDetectFragment) this.target;
                EarStatusDTO earStatusDTO = (EarStatusDTO) obj;
                int prepareState = HearingEnhancementPrepareDetectFragment.INITIAL_STATE;
                Objects.requireNonNull(hearingEnhancementPrepareDetectFragment);
                if (earStatusDTO == null) {
                    Logger2.error("HearingEnhancementPrepareDetectFragment", "onEarStatusInfoChanged, statusInfo is null");
                    return;
                }
                Logger2.debug("HearingEnhancementPrepareDetectFragment", "onEarStatusInfoChanged, bothInEar: " + earStatusDTO.bothInEar() + ", statusInfo: " + earStatusDTO);
                // Both earbuds in the ear hides the tip (8 is View.GONE) and enables the bottom
                // button; any other status shows the tip (0 is View.VISIBLE) and disables the
                // button.
                if (earStatusDTO.bothInEar()) {
                    hearingEnhancementPrepareDetectFragment.earStatusTips.setVisibility(8);
                    hearingEnhancementPrepareDetectFragment.bottomButton.setEnabled(true);
                    return;
                }
                hearingEnhancementPrepareDetectFragment.earStatusTips.setVisibility(0);
                hearingEnhancementPrepareDetectFragment.bottomButton.setEnabled(false);
                return;
            case 5:
                HearingEnhancementPrepareDetectFragmentV2 hearingEnhancementPrepareDetectFragmentV2 = (HearingEnhancementPrepareDetectFragmentV2) this.target;
                EarStatusDTO earStatusDTO2 = (EarStatusDTO) obj;
                int prepareStateV2 = HearingEnhancementPrepareDetectFragmentV2.INITIAL_STATE;
                Objects.requireNonNull(hearingEnhancementPrepareDetectFragmentV2);
                if (earStatusDTO2 == null) {
                    Logger2.error("HearingEnhancementPrepareDetectFragmentV2", "onEarStatusInfoChanged, statusInfo is null");
                    return;
                }
                Logger2.debug("HearingEnhancementPrepareDetectFragmentV2", "onEarStatusInfoChanged, bothInEar: " + earStatusDTO2.bothInEar() + ", statusInfo: " + earStatusDTO2);
                // Same gating as tag 4, applied to the second prepare screen's own tip and button.
                if (earStatusDTO2.bothInEar()) {
                    hearingEnhancementPrepareDetectFragmentV2.earStatusTips.setVisibility(8);
                    hearingEnhancementPrepareDetectFragmentV2.bottomButton.setEnabled(true);
                    return;
                }
                hearingEnhancementPrepareDetectFragmentV2.earStatusTips.setVisibility(0);
                hearingEnhancementPrepareDetectFragmentV2.bottomButton.setEnabled(false);
                return;
            // Any tag other than 0 to 5 lands here, so the target must then be a
            // ObveToFragment.
            default:
                ObveToFragment obveToFragment = (ObveToFragment) this.target;
                // The update must be an Integer connection state; only the value 2 enables the
                // screen here.
                int intValue2 = ((Integer) obj).intValue();
                int connectionFlag = ObveToFragment.DEFAULT_FLAG;
                Objects.requireNonNull(obveToFragment);
                Logger2.debug("MultipleConnection", "onConnectionStateChanged state = " + intValue2);
                // The switch is enabled only in state 2 and disabled in every other state.
                obveToFragment.switchPreference.setDisabled(intValue2 != 2);
                if (intValue2 == 2) {
                    obveToFragment.rootContent.setAlpha(1.0f);
                    int poolFlag = ThreadPools.cpuCount;
                    // In state 2 the content is shown at full opacity and a FetchStateTask for
                    // this fragment is posted to the main handler to run 500 ms later.
                    ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new FetchStateTask(obveToFragment), 500L);
                    return;
                }
                // Any other state dims the content to 30% opacity and clears the device list by
                // passing null.
                obveToFragment.rootContent.setAlpha(0.3f);
                obveToFragment.updateDeviceList(null);
                return;
        }
    }
}
