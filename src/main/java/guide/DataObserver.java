/*
 * Applies LiveData updates to guide and hearing enhancement screens, choosing the branch by a tag
 * fixed at construction. Tag 0 loads guide pages into the GuideFragment pager and restores a saved
 * page. Tag 1 merges ear scan curves into the detecting fragment's existing record. Any other tag
 * marks the current enhancement entity in the list fragment. The constructor accepts any
 * BluetoothAwareFragment, but each branch casts it to its own fragment type, so tag and target
 * must be paired correctly.
 */
package guide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import activity.BluetoothAwareFragment;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.hearing2.HearingEnhancementListAdapter;
import app.hearing2.HearingEnhancementListFragment;
import app.utils.Logger2;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DataObserver implements Observer {
    public final int tag;
    public final Object target;

    /**
     * GuideFragment passes itself with tag 0; the other tags need the matching fragment type.
     */
    public DataObserver(BluetoothAwareFragment fragment, int tag) {
        this.tag = tag;
        this.target = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Result of the hosting-activity check in the tag 1 branch.
        boolean isAlive;
        switch (this.tag) {
            case 0:
                GuideFragment guideFragment = (GuideFragment) this.target;
                GuideData guideData = (GuideData) obj;
                GuideFragment.GuideAdapter guideAdapter = guideFragment.adapter;
                // The new page data replaces the adapter's, and a full rebind follows, so every
                // page is rebuilt from it.
                guideAdapter.guideData = guideData;
                guideAdapter.notifyDataSetChanged();
                int itemCount = guideFragment.adapter.getItemCount();
                // The indicator's dot count is kept equal to the adapter's page count, which is 0
                // when the data has no pages.
                guideFragment.pageIndicator.setDotsCount(itemCount);
                int savedIndex = guideFragment.pageIndex;
                // A saved index is restored only when it falls inside the new page range; e.g.
                // index 2 with 3 pages is restored, while index 3 with 3 pages, or the unset value
                // -1, is skipped.
                if (savedIndex >= 0 && savedIndex < itemCount) {
                    Logger2.debug("GuideFragment", "restore pageIndex=" + guideFragment.pageIndex + " size=" + itemCount);
                    COUIViewPager2 pager = guideFragment.pager;
                    int pageIndex = guideFragment.pageIndex;
                    // ViewPager2 refuses to change pages during a fake drag, so the same
                    // IllegalStateException is thrown before the call.
                    if (pager.isFakeDragging()) {
                        throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                    }
                    // Jumps to the page without animation, then resets pageIndex to -1 so later
                    // data updates do not pull the pager back to the saved page.
                    pager.setCurrentItem(pageIndex, false);
                    guideFragment.pageIndex = -1;
                    return;
                }
                return;
            case 1:
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                Map map = (Map) obj;
                List<Integer> detectValues = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                Objects.requireNonNull(hearingEnhancementDetectingFragment2);
                // A null map is logged and ignored.
                if (map == null) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged enhanceDataDTOMap is null");
                    return;
                }
                Context context = hearingEnhancementDetectingFragment2.activity;
                // Unwrap the context until the hosting activity is found
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (!(context instanceof Activity)) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            break;
                        }
                    } else {
                        context = null;
                        break;
                    }
                }
                Activity activity2 = (Activity) context;
                // Same alive check as ChangeObserver tag 2: the activity is present, not finishing
                // and not destroyed.
                if (activity2 != null && !activity2.isFinishing() && !activity2.isDestroyed()) {
                    isAlive = true;
                } else {
                    isAlive = false;
                }
                if (isAlive) {
                    HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) map.get(hearingEnhancementDetectingFragment2.detectionId);
                    if (hearingEnhanceDataDTO == null) {
                        Logger2.warn("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged dataDTO is null, mDetectionId: " + hearingEnhancementDetectingFragment2.detectionId);
                        return;
                    } else if (hearingEnhancementDetectingFragment2.hearingEnhancementRecord == null) {
                        Logger2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged mHearingEnhanceInfo is null , mDetectionId: " + hearingEnhancementDetectingFragment2.detectionId);
                        return;
                    } else {
                        Logger2.info("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged , mHearingEnhanceInfo addr: " + hearingEnhancementDetectingFragment2.hearingEnhancementRecord.getAddress() + ", name: " + hearingEnhancementDetectingFragment2.hearingEnhancementRecord.getName() + ", index: " + hearingEnhancementDetectingFragment2.hearingEnhancementRecord.getLocalIndex() + ", enhanceDataDTOMap: " + map, null);
                        HearingEnhanceDataDTO data = hearingEnhancementDetectingFragment2.hearingEnhancementRecord.getData();
                        // Only records that already carry data are updated; a record with null
                        // data is left untouched.
                        if (data != null) {
                            // Only the ear scan curves are copied; the record's other curve and
                            // type fields stay as they were.
                            data.setEarScanFrequencyLeftCurveData(hearingEnhanceDataDTO.getEarScanFrequencyLeftCurveData());
                            data.setEarScanFrequencyRightCurveData(hearingEnhanceDataDTO.getEarScanFrequencyRightCurveData());
                            int samplingFrequency = hearingEnhanceDataDTO.getSamplingFrequency();
                            // A non-positive sampling frequency keeps the stored value.
                            if (samplingFrequency > 0) {
                                data.setSamplingFrequency(samplingFrequency);
                            }
                            // The fragment's detect list is attached before the data is written
                            // back to the record.
                            data.setHearingEnhancementList(hearingEnhancementDetectingFragment2.detectInfoList);
                            hearingEnhancementDetectingFragment2.hearingEnhancementRecord.setData(data);
                            // These log lines print the incoming non-ear-scan curves, not the ear
                            // scan curves just copied.
                            Logger2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged left--->" + hearingEnhanceDataDTO.getFrequencyLeftCurveData());
                            Logger2.debug("HearingEnhancementDetectingFragmentV2", "onEarScanDataMapChanged right--->" + hearingEnhanceDataDTO.getFrequencyRightCurveData());
                            return;
                        }
                        return;
                    }
                }
                return;
            default:
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                int listState = HearingEnhancementListFragment.INITIAL_STATE;
                Objects.requireNonNull(hearingEnhancementListFragment);
                // The entity is accepted only when its address matches the view model's ear
                // address; TextUtils.equals also treats two null addresses as equal.
                if (hearingEnhancementEntity != null && TextUtils.equals(hearingEnhancementListFragment.viewModel.earAddress, hearingEnhancementEntity.getAddress())) {
                    Logger2.info("HearingEnhancementListFragment", "onCurrentEnhanceDataChanged mSwitchStatus: " + hearingEnhancementListFragment.switchStatus + ", entity addr: " + hearingEnhancementEntity.getAddress() + ", name: " + hearingEnhancementEntity.getName() + ", index: " + hearingEnhancementEntity.getLocalIndex(), null);
                    hearingEnhancementListFragment.currentEntity = hearingEnhancementEntity;
                    // The switch status is refreshed before it is copied to the adapter, so the
                    // adapter gets the value read after that call.
                    hearingEnhancementListFragment.refreshSwitchStatus();
                    HearingEnhancementListAdapter hearingEnhancementListAdapter = hearingEnhancementListFragment.adapter;
                    hearingEnhancementListAdapter.selectedEntity = hearingEnhancementListFragment.currentEntity;
                    hearingEnhancementListAdapter.selectable = hearingEnhancementListFragment.switchStatus;
                    // A full rebind redraws every row with the new selection and selectable flag.
                    hearingEnhancementListAdapter.notifyDataSetChanged();
                    return;
                }
                // A null or non-matching entity leaves the current selection unchanged and is only
                // logged.
                Logger2.info("HearingEnhancementListFragment", "onCurrentEnhanceDataChanged entity is null or not equal, mSwitchStatus: " + hearingEnhancementListFragment.switchStatus + ", mViewModel.addr: " + hearingEnhancementListFragment.viewModel.earAddress, null);
                return;
        }
    }
}
