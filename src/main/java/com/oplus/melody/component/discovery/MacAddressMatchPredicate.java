/*
 * Predicate that matches list items whose MAC address equals that of the captured earphone.
 */
package com.oplus.melody.component.discovery;

import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Predicate;

public final class MacAddressMatchPredicate implements Predicate<DiscoveryRecycleItemVO> {
    public final EarphoneDTO earphone;

    public MacAddressMatchPredicate(EarphoneDTO earphone) {
        this.earphone = earphone;
    }

    @Override
    public boolean test(final DiscoveryRecycleItemVO discoveryRecycleItemVO) {
        // TextUtils.equals treats two null addresses as equal, so null matches null.
        return TextUtils.equals(discoveryRecycleItemVO.getMacAddress(), earphone.getMacAddress());
    }
}
