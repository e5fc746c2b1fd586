/*
 * Groups three LiveData observers for the discovery dialog, chosen by kind. Kind 0 reacts to a new
 * list of discovered items: it cancels a pending runnable, picks a view mode and selected item
 * from the list size, then diff-updates the recycler adapter. Kind 1 reacts to a changed earphone
 * by forwarding it to the current view state and moving the dialog to a derived state. Any other
 * kind works on the view-model side: it turns EarphoneDTO lists into item view objects, marks the
 * one with the active address, and publishes them to the mediator only when they differ from its
 * current value.
 */
package com.oplus.melody.component.discovery;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.viewpager2.widget.ViewPager2;

import app.task.RunnableTask;
import app.utils.Logger2;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DiscoveryObserver implements Observer<Object> {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public DiscoveryObserver(final Object obj, final Object extra, final int kind) {
        this.kind = kind;
        this.owner = obj;
        this.extra = extra;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            case 0: {
                final DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.owner;
                final Runnable runnable = (Runnable) this.extra;
                final List list = (List) o;
                // The captured runnable is removed for every delivered list, empty or not.
                discoveryDialogActivity.mHandler.removeCallbacks(runnable);
                final int size = list.size();
                // Taken before the adapter's items are replaced, so this is the old size used in
                // the scroll check below.
                final int count = discoveryDialogActivity.mAdapter.getItemCount();
                Logger2.info("DiscoveryDialogActivity", "Discovery item data changed, newSize=" + size);
                // A non-empty list arriving while the dialog is in state 6 under a locked bind
                // config is dropped entirely, with no selection and no adapter update.
                if (size > 0 && discoveryDialogActivity.getCurrentState() == 6 && DiscoveryDialogViewModel.isAccountBindLocked(discoveryDialogActivity.mAccountBindConfig)) {
                    Logger2.error("DiscoveryDialogActivity", "onNewDeviceDiscovery but current state is connected , return !!");
                    return;
                }
                // Size 0 reports that no device was found. Size 1 selects item 0 directly. Larger
                // lists show the device list and select the first active item, or none if no item
                // is active.
                if (size <= 0) {
                    discoveryDialogActivity.onNoDeviceFound();
                    DiscoveryDialogActivity.runTask(DiscoveryTaskRunnable.NO_NEW_DEVICES);
                }
                else if (size != 1) {
                    discoveryDialogActivity.showDeviceList(discoveryDialogActivity.getCurrentState() == 2, true);
                    for (int n = 0; n < size; n++) {
                        final DiscoveryRecycleItemVO discoveryRecycleItemVO = (DiscoveryRecycleItemVO) list.get(n);
                        if (discoveryRecycleItemVO != null && discoveryRecycleItemVO.isActive()) {
                            discoveryDialogActivity.selectItem((List<DiscoveryRecycleItemVO>)list, n);
                            break;
                        }
                    }
                }
                else {
                    discoveryDialogActivity.selectItem((List<DiscoveryRecycleItemVO>)list, 0);
                }
                final DiscoveryRecycleAdapter discoveryRecycleAdapter = discoveryDialogActivity.mAdapter;
                Objects.requireNonNull(discoveryRecycleAdapter);
                // The adapter gets a copy of the list before the diff runs, and the old list is
                // kept so DiffUtil can compare old against new.
                final ArrayList values = new ArrayList<DiscoveryRecycleItemVO>((Collection<? extends DiscoveryRecycleItemVO>)list);
                final List<DiscoveryRecycleItemVO> mItems = discoveryRecycleAdapter.items;
                discoveryRecycleAdapter.items = values;
                DiffUtil.calculateDiff(new RecycleItemDiffCallback(discoveryRecycleAdapter, mItems, values)).dispatchUpdatesTo(new AdapterListUpdateCallback(discoveryRecycleAdapter));
                // Posts the pager task only when the list is visible and the size changed. Going
                // from 2 to 3 items posts it, 3 to 3 does not, and an empty list never does.
                if (discoveryDialogActivity.mListVisible && size > 0 && size != count) {
                    final Handler handler = discoveryDialogActivity.mHandler;
                    final ViewPager2 viewPager = discoveryDialogActivity.mViewPager;
                    Objects.requireNonNull(viewPager);
                    handler.post(new RunnableTask(viewPager, 10));
                }
                return;
            }
            case 1: {
                final DiscoveryDialogActivity discoveryDialogActivity2 = (DiscoveryDialogActivity) this.owner;
                final AtomicBoolean atomicBoolean = (AtomicBoolean)this.extra;
                final EarphoneVO earphoneVO = (EarphoneVO)o;
                final View[] views = DiscoveryDialogActivity.sViews;
                Objects.requireNonNull(discoveryDialogActivity2);
                Logger2.verbose("DiscoveryDialogActivity", "onEarphoneChanged " + earphoneVO, null);
                final int k = discoveryDialogActivity2.getCurrentState();
                final DiscoveryDialogActivity.ViewState viewState = discoveryDialogActivity2.viewStates.get(k);
                // The view state hears about the earphone only when the earphone's discovery state
                // matches the dialog's current state.
                if (viewState != null && k == earphoneVO.getDiscoveryState()) {
                    viewState.onEarphoneChanged(earphoneVO);
                }
                int max;
                // On bind or rebind entry, with binding state 1 and the dialog at state 0, the
                // earphone's discovery state is used as is. Otherwise it is raised to at least 1:
                // discovery state 0 gives 1, and 4 stays 4.
                if ((discoveryDialogActivity2.mViewModel.isBindEntry() || discoveryDialogActivity2.mViewModel.isRebindEntry()) && earphoneVO.getAccountBindingState() == 1 && k == 0) {
                    max = earphoneVO.getDiscoveryState();
                }
                else {
                    max = Math.max(1, earphoneVO.getDiscoveryState());
                }
                // A target above 2 that equals the current state hides the device list.
                if (max > 2 && max == k) {
                    discoveryDialogActivity2.showDeviceList(false, true);
                }
                Logger2.debug("DiscoveryDialogActivity", "setCurrentEarphone moveToState state = " + max);
                // The flag flips only once, so the first earphone delivered moves with second
                // argument 0 and every later one with 1.
                if (atomicBoolean.compareAndSet(false, true)) {
                    discoveryDialogActivity2.moveToState(max, 0);
                    break;
                }
                discoveryDialogActivity2.moveToState(max, 1);
                break;
            }
            default: {
                final DiscoveryDialogViewModel discoveryDialogViewModel = (DiscoveryDialogViewModel) this.owner;
                final MediatorLiveData liveData = (MediatorLiveData) this.extra;
                final List list2 = (List) o;
                Objects.requireNonNull(discoveryDialogViewModel);
                final int size2 = list2.size();
                // An item is marked active when its MAC equals this address under
                // TextUtils.equals, which treats two nulls as equal.
                final String e = discoveryDialogViewModel.findActiveAddress(list2, discoveryDialogViewModel.mSelectedAddress.getValue(), HealthValueMapper.PARSE_MAC_ADDRESS);
                final ArrayList<DiscoveryRecycleItemVO> list3 = new ArrayList<DiscoveryRecycleItemVO>(size2);
                for (int n2 = 0; n2 < size2; n2++) {
                    final EarphoneDTO earphoneDTO = (EarphoneDTO)list2.get(n2);
                    final DiscoveryRecycleItemVO create = DiscoveryRecycleItemVO.create(earphoneDTO.getMacAddress(), earphoneDTO.getName(), earphoneDTO.getProductId(), earphoneDTO.getColorId(), TextUtils.equals((CharSequence)e, (CharSequence)earphoneDTO.getMacAddress()));
                    Logger2.debug("DiscoveryDialogViewModel", "discoverGet: productId=" + earphoneDTO.getProductId() + " address=" + Logger2.maskAddress(earphoneDTO.getMacAddress()));
                    list3.add(n2, create);
                }
                // Skips setValue when the new item list equals the mediator's current value after
                // nullToEmpty, so observers see only changed lists.
                if (list3.equals(util.CollectionUtils.nullToEmpty((List) liveData.getValue()))) {
                    Logger2.debug("DiscoveryDialogViewModel", "discoverGet: NOT_MODIFY");
                    return;
                }
                Logger2.debug("DiscoveryDialogViewModel", "discoverGet: size=" + list3.size());
                liveData.setValue(list3);
                return;
            }
        }
    }
}
