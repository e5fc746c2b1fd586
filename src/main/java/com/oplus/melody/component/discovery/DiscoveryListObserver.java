/*
 * Pushes changes from another LiveData source into the given MediatorLiveData. In mode 0 an
 * incoming whitelist prunes the mediator's current discovery items, keeping only those matched by
 * product id and name. In the other mode each incoming value is set unchanged and traced.
 */
package com.oplus.melody.component.discovery;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.utils.Logger2;
import app.zaldario.ZaldaRioVO;
import melody.whitelist.WhiteListRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer that does one of two jobs chosen by type: 0 filters the discovery list, any other value
 * forwards an ZaldaRioVO.
 */
public final class DiscoveryListObserver implements Observer {

    public final int type;

    public final MediatorLiveData liveData;

    public DiscoveryListObserver(MediatorLiveData liveData, int type) {
        this.type = type;
        this.liveData = liveData;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MediatorLiveData mediatorLiveData = this.liveData;
        switch (this.type) {
            case 0:
                List list = (List) obj;
                // A null or empty whitelist, or no current items, leaves the list as it is instead
                // of clearing it.
                if (list != null && !list.isEmpty()) {
                    List<DiscoveryRecycleItemVO> items = (List) mediatorLiveData.getValue();
                    if (items != null && !items.isEmpty()) {
                        ArrayList arrayList = new ArrayList(items.size());
                        for (DiscoveryRecycleItemVO item : items) {
                            if (WhiteListRepository.getInstance().matchInList(list, item.getProductId(), item.getProductName()) != null) {
                                arrayList.add(item);
                            }
                        }
                        // Sizes are compared because filtering can only remove items: equal sizes
                        // mean nothing was dropped, so no value is set and observers get no
                        // redundant update. Example: 3 items with 2 matching sets a 2-item list.
                        if (items.size() != arrayList.size()) {
                            mediatorLiveData.setValue(arrayList);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ZaldaRioVO zaldaRioVO = (ZaldaRioVO) obj;
                mediatorLiveData.setValue(zaldaRioVO);
                Logger2.trace("ZaldaRioViewModel", "getZaldaRioVO: white list data live observe:" + zaldaRioVO, null);
                return;
        }
    }
}
