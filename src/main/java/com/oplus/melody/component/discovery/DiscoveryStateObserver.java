/*
 * Keeps the discovery item list in a MediatorLiveData in step with two sources, picked by type.
 * Mode 0 reacts to earphone updates over SPP. When the case opens in SPP mode with no items
 * listed, it publishes that earphone as a single active item; when the case closes while its item
 * is active, it clears the list. The other mode takes a selection string, asks the view model
 * which listed address is active and resets the active flags. Both modes read the mediator's
 * current value and write a new one, and mode 0 ends every path with break so it never runs the
 * selection code.
 */
package com.oplus.melody.component.discovery;

import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import app.utils.Logger2;
import app.config2.ObjectCopier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class DiscoveryStateObserver implements Observer {

    public final int type;

    public final DiscoveryDialogViewModel viewModel;

    public final MediatorLiveData liveData;

    public DiscoveryStateObserver(DiscoveryDialogViewModel discoveryDialogViewModel, MediatorLiveData liveData, int type) {
        this.type = type;
        this.viewModel = discoveryDialogViewModel;
        this.liveData = liveData;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MediatorLiveData mediatorLiveData = this.liveData;
        DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
        switch (this.type) {
            case 0:
                EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
                if (earphoneDTO == null) {
                    Logger2.warn("DiscoveryDialogViewModel", "sppCoverOpen: IGNORE null");
                    break;
                } else {
                    EarStatusDTO earStatus = earphoneDTO.getEarStatus();
                    if (earStatus == null) {
                        Logger2.warn("DiscoveryDialogViewModel", "sppCoverOpen: IGNORE earStatus=null " + Logger2.mask(earphoneDTO.getMacAddress()));
                        break;
                    } else {
                        // boxOpen drives the rest of mode 0. Only three cases reach a publish: box
                        // open with an empty list, box closed with an empty list, and box closed
                        // with the earphone's item present and active.
                        boolean boxOpen = EarphoneHelper.isBoxOpen(earStatus.getBoxStatus());
                        // Outside SPP mode an open box is ignored here; another path handles it.
                        if (boxOpen && !discoveryDialogViewModel.isSppMode()) {
                            Logger2.debug("DiscoveryDialogViewModel", "sppCoverOpen: IGNORE boxOpen " + Logger2.mask(earphoneDTO.getMacAddress()));
                            break;
                        } else {
                            List list = (List) mediatorLiveData.getValue();
                            // When items are already shown, an open box is ignored. A closed box
                            // only matters when the earphone's own item, matched by MAC address,
                            // is present and active.
                            if (!util.CollectionUtils.isEmpty(list)) {
                                if (boxOpen) {
                                    Logger2.debug("DiscoveryDialogViewModel", "sppCoverOpen: IGNORE boxOpen " + Logger2.mask(earphoneDTO.getMacAddress()));
                                    break;
                                } else {
                                    Optional optional = list.stream().filter(new MacAddressMatchPredicate(earphoneDTO)).findFirst();
                                    if (!optional.isPresent() || !((DiscoveryRecycleItemVO) optional.get()).isActive()) {
                                        Logger2.debug("DiscoveryDialogViewModel", "sppCoverOpen: IGNORE inactive " + Logger2.mask(earphoneDTO.getMacAddress()));
                                        break;
                                    }
                                }
                            }
                            // Example: in SPP mode, box open and an empty list give one active
                            // item for this earphone. Box closed with its item active gives an
                            // empty list, and so does box closed with nothing listed.
                            if (boxOpen) {
                                Logger2.debug("DiscoveryDialogViewModel", "sppCoverOpen productId:" + earphoneDTO.getProductId());
                                mediatorLiveData.setValue(Collections.singletonList(DiscoveryRecycleItemVO.create(earphoneDTO.getMacAddress(), earphoneDTO.getName(), earphoneDTO.getProductId(), earphoneDTO.getColorId(), true)));
                                break;
                            } else {
                                Logger2.debug("DiscoveryDialogViewModel", "sppCoverOpen set empty list ,size is 0");
                                mediatorLiveData.setValue(Collections.emptyList());
                                break;
                            }
                        }
                    }
                }
            default:
                String selection = (String) obj;
                List items = (List) mediatorLiveData.getValue();
                if (items != null && !items.isEmpty()) {
                    // Items are copied into a new list so the current value is never changed in
                    // place. An item whose flag changes is replaced by a copy rather than mutated,
                    // because the old objects stay in the live value until setValue.
                    ArrayList arrayList = new ArrayList(items.size());
                    boolean changed = false;
                    for (int i = 0; i < items.size(); i++) {
                        arrayList.add(items.get(i));
                    }
                    String selectedAddress = discoveryDialogViewModel.findActiveAddress(items, selection, DiscoveryRecycleItemVO::getMacAddress);
                    for (int index = 0; index < items.size(); index++) {
                        DiscoveryRecycleItemVO discoveryRecycleItemVO = (DiscoveryRecycleItemVO) arrayList.get(index);
                        boolean equals = TextUtils.equals(discoveryRecycleItemVO.getMacAddress(), selectedAddress);
                        // An item is flipped only when its active flag disagrees with whether it
                        // matches the selected address. Example: A active, B inactive and B
                        // selected yield copies with A inactive and B active, and changed becomes
                        // true.
                        if (discoveryRecycleItemVO.isActive() != equals) {
                            DiscoveryRecycleItemVO copy = (DiscoveryRecycleItemVO) ObjectCopier.copyOf(discoveryRecycleItemVO, DiscoveryRecycleItemVO.class);
                            Logger2.debug("DiscoveryDialogViewModel", "getDiscoveries: select item change,productId:" + copy.getProductId());
                            copy.setActive(equals);
                            arrayList.set(index, copy);
                            changed = true;
                        }
                    }
                    // No value is set when every flag already matched, so observers are not
                    // notified.
                    if (changed) {
                        Logger2.debug("DiscoveryDialogViewModel", "getDiscoveries: select item change,newList.size():" + arrayList.size());
                        mediatorLiveData.setValue(arrayList);
                    }
                }
                break;
        }
    }
}
