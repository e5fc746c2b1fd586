/*
 * Runs one of three BiConsumer actions chosen by mode, each with the repository and an address
 * fixed at construction. Mode 0 sets a MatchFlag when the key matches the stored address, or when
 * the stored address is empty and the key is one of the repository's pendingAddresses. Mode 1
 * rebuilds the ear status from the DeviceInfo's status list, writes it into the passed state and
 * hands it to updateEarStatus. Other modes finish a connect future: they log the result, announce
 * the device on success and always drop the address from connectingFutures.
 */
package com.oplus.melody.model.repository.earphone;

import android.text.TextUtils;

import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.config2.ObjectCopier;
import app.utils.Logger2;
import ui.ToastUtils;
import util.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

public final class EarStatusUpdater implements BiConsumer {
    // 0 marks a matching address, 1 refreshes the ear status, any other value handles the connect future result
    public final int mode;
    public final EarphoneRepositoryServerImpl repository;
    public final String address;

    public EarStatusUpdater(EarphoneRepositoryServerImpl earphoneRepositoryServerImpl, String address, int mode) {
        this.mode = mode;
        this.repository = earphoneRepositoryServerImpl;
        this.address = address;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object key, Object value) {
        switch (this.mode) {
            case 0:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = this.repository;
                String str = this.address;
                String keyAddress = (String) key;
                EarphoneRepositoryServerImpl.MatchFlag matchFlag = (EarphoneRepositoryServerImpl.MatchFlag) value;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                // A null flag is ignored. A null or empty stored address acts as a wildcard,
                // limited to pending addresses: any key found in pendingAddresses then sets the
                // flag.
                if (matchFlag != null && (TextUtils.equals(keyAddress, str) || (TextUtils.isEmpty(str) && earphoneRepositoryServerImpl.pendingAddresses.contains(keyAddress)))) {
                    // The flag is only ever set, never cleared here, so across many entries it
                    // records whether any one of them matched.
                    matchFlag.matched = true;
                    return;
                }
                return;
            case 1:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl2 = this.repository;
                String source = this.address;
                DeviceInfo deviceInfo = (DeviceInfo) key;
                EarphoneState earphoneState = (EarphoneState) value;
                Objects.requireNonNull(earphoneRepositoryServerImpl2);
                List statusInfos = CollectionUtils.toList(deviceInfo.getStatusInfo());
                EarphoneState storedState = earphoneRepositoryServerImpl2.earphoneStates.get(deviceInfo.getDeviceAddress());
                // The repository's stored ear status for this device address wins when present;
                // otherwise the passed state's ear status seeds the copy. Fields that no entry in
                // the status list touches keep their earlier values.
                EarStatusDTO earStatusDTO = (storedState == null || storedState.getEarStatus() == null) ? (EarStatusDTO) ObjectCopier.copyOf(earphoneState.getEarStatus(), EarStatusDTO.class) : (EarStatusDTO) ObjectCopier.copyOf(storedState.getEarStatus(), EarStatusDTO.class);
                Iterator it = statusInfos.iterator();
                while (it.hasNext()) {
                    StatusInfo statusInfo = (StatusInfo) it.next();
                    // Device type 1 sets the left status, 2 the right and 3 the box; other types
                    // are skipped.
                    switch (statusInfo.getDeviceType()) {
                        case 1:
                            Pattern pattern = EarphoneHelper.PATTERN;
                            // The status is a bit set, with 1 for in box and 2 for in ear. An
                            // earbud reported both in the box and in the ear gives 1|2 = 3; one
                            // only in the ear gives 2.
                            int leftStatus = !statusInfo.isInBox() ? 0 : 1;
                            if (statusInfo.isInEar()) {
                                leftStatus |= 2;
                            }
                            earStatusDTO.setLeftStatus(leftStatus);
                            break;
                        case 2:
                            Pattern pattern2 = EarphoneHelper.PATTERN;
                            int rightStatus = !statusInfo.isInBox() ? 0 : 1;
                            if (statusInfo.isInEar()) {
                                rightStatus |= 2;
                            }
                            earStatusDTO.setRightStatus(rightStatus);
                            break;
                        case 3:
                            Pattern pattern3 = EarphoneHelper.PATTERN;
                            // The box status is 4 when the cover is not closed and 0 otherwise.
                            earStatusDTO.setBoxStatus(!statusInfo.isBoxCoverClosed() ? 4 : 0);
                            break;
                    }
                }
                Logger2.debug("EarphoneRepository", "refreshEarStatus from " + source + " earStatus=" + earStatusDTO + " list=" + statusInfos);
                // The passed state is changed in place before the repository receives the same
                // DTO.
                earphoneState.setEarStatus(earStatusDTO);
                earphoneRepositoryServerImpl2.updateEarStatus(deviceInfo, earStatusDTO, false);
                return;
            default:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl3 = this.repository;
                String connectedAddress = this.address;
                DeviceInfo deviceInfo2 = (DeviceInfo) key;
                Throwable th = (Throwable) value;
                Objects.requireNonNull(earphoneRepositoryServerImpl3);
                // A null DeviceInfo with no exception is also logged as an error, so only a
                // non-null result with no throwable leads to the connected notification.
                if (th != null || deviceInfo2 == null) {
                    Logger2.error("EarphoneRepository", "notifyConnectedEarphone mConnectedFuture.error " + Logger2.maskAddress(connectedAddress), th);
                } else {
                    Logger2.debug("EarphoneRepository", "notifyConnectedEarphone " + Logger2.maskAddress(connectedAddress) + " from Future");
                    ToastUtils.notifyConnected(earphoneRepositoryServerImpl3.context, connectedAddress);
                }
                // This runs on both paths, so a finished future, failed or not, stays registered
                // for this address no longer.
                earphoneRepositoryServerImpl3.connectingFutures.remove(connectedAddress);
                return;
        }
    }
}
