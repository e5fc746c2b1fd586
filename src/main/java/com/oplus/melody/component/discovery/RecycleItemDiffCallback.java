/*
 * DiffUtil callback that compares an old and a new list of DiscoveryRecycleItemVO. Rows count as
 * the same item when their MAC addresses match, and as unchanged only when MAC, product id, type
 * and color id all match.
 */
package com.oplus.melody.component.discovery;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class RecycleItemDiffCallback extends DiffUtil.Callback {
    public final List newList;
    public final List oldList;

    /**
     * The old list comes first and the new list second; swapping them would invert every insertion
     * and removal that DiffUtil reports.
     */
    public RecycleItemDiffCallback(DiscoveryRecycleAdapter discoveryRecycleAdapter, List list, List list2) {
        this.oldList = list;
        this.newList = list2;
    }

    /**
     * TextUtils.equals treats two nulls as equal. Example: the same MAC with color 1 before and 2
     * after counts as the same item with changed contents, so the row is rebound rather than
     * removed and inserted again.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DiscoveryRecycleItemVO discoveryRecycleItemVO = (DiscoveryRecycleItemVO)this.oldList.get(oldItemPosition);
        DiscoveryRecycleItemVO discoveryRecycleItemVO2 = (DiscoveryRecycleItemVO)this.newList.get(newItemPosition);
        boolean areEquals = TextUtils.equals(discoveryRecycleItemVO.getMacAddress(), discoveryRecycleItemVO2.getMacAddress());
        String productId = discoveryRecycleItemVO.getProductId();
        String productId2 = discoveryRecycleItemVO2.getProductId();
        int colorId = discoveryRecycleItemVO.getColorId();
        int colorId2 = discoveryRecycleItemVO2.getColorId();
        String type = discoveryRecycleItemVO.getType();
        String type2 = discoveryRecycleItemVO2.getType();
        return areEquals && TextUtils.equals(productId, productId2) && TextUtils.equals(type, type2) && colorId == colorId2;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DiscoveryRecycleItemVO discoveryRecycleItemVO = (DiscoveryRecycleItemVO)this.oldList.get(oldItemPosition);
        DiscoveryRecycleItemVO discoveryRecycleItemVO2 = (DiscoveryRecycleItemVO)this.newList.get(newItemPosition);
        return TextUtils.equals(discoveryRecycleItemVO.getMacAddress(), discoveryRecycleItemVO2.getMacAddress());
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
