/*
 * Runs one of two BiConsumer actions over the repository, chosen by mode. Mode 0 takes an address
 * and its EarphoneState, forces every connection field to 3 unless the main ones already are, and
 * then asks the repository to update the connected state for that address. Other modes turn a
 * DeviceInfo's fit detection list into a mapped and filtered list and publish it to
 * compactnessLiveData. When there is nothing to show they publish an empty list instead.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.init.CompactnessFunctions;
import app.utils.Logger2;
import predicates.PredicateHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public final class EarphoneStateConsumer implements BiConsumer {
    // 0 resets the connection states, any other value refreshes the fit detection info
    public final int mode;
    public final EarphoneRepositoryServerImpl repository;

    public EarphoneStateConsumer(EarphoneRepositoryServerImpl earphoneRepositoryServerImpl, int mode) {
        this.mode = mode;
        this.repository = earphoneRepositoryServerImpl;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object key, Object value) {
        switch (this.mode) {
            case 0:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = this.repository;
                String str = (String) key;
                EarphoneState earphoneState = (EarphoneState) value;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                boolean needsReset = true;
                // Skipping needs connection, ACL, headset and A2DP all at 3 and the both-connected
                // flag false; the RenmeZo state is not checked, so a state that differs only there
                // is left as it is.
                if (earphoneState.getConnectionState() == 3 && earphoneState.getAclConnectionState() == 3 && earphoneState.getHeadsetConnectionState() == 3 && earphoneState.getA2dpConnectionState() == 3 && !earphoneState.getBothHfpAndA2dpConnected()) {
                    needsReset = false;
                }
                if (needsReset) {
                    // The object passed in is changed directly, so any holder of that instance
                    // sees the reset.
                    earphoneState.setAclConnectionState(3);
                    earphoneState.setA2dpConnectionState(3);
                    earphoneState.setHeadsetConnectionState(3);
                    earphoneState.setRenmeZoConnectionState(3);
                    earphoneState.setBothHfpAndA2dpConnected(false);
                    earphoneState.setConnectionState(3);
                    // This is reached only after a reset, so entries that needed none trigger no
                    // update.
                    earphoneRepositoryServerImpl.updateConnectedState(str);
                    return;
                }
                return;
            default:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl2 = this.repository;
                DeviceInfo deviceInfo = (DeviceInfo) key;
                EarphoneState earphoneState2 = (EarphoneState) value;
                Objects.requireNonNull(earphoneRepositoryServerImpl2);
                List compactnessDetectionInfo = deviceInfo.getCompactnessDetectionInfo();
                Logger2.debug("EarphoneRepository", "refreshFitDetectionInfo, detectionInfos: " + compactnessDetectionInfo);
                // A null list and an empty one both publish a new empty list, so observers see
                // earlier fit results cleared rather than kept.
                if (compactnessDetectionInfo == null || compactnessDetectionInfo.isEmpty()) {
                    earphoneRepositoryServerImpl2.compactnessLiveData.update(new ArrayList<>());
                    return;
                } else {
                    // Each entry is mapped through MAPPER_25 first, and FILTER then tests the
                    // mapped values before they are collected and published.
                    earphoneRepositoryServerImpl2.compactnessLiveData.update((List) compactnessDetectionInfo.stream().map(CompactnessFunctions.MAPPER_25).filter(PredicateHolder.FILTER).collect(Collectors.toList()));
                    return;
                }
        }
    }
}
