/*
 * Serves as a BiFunction for two per-address updates, chosen by the constructor. Mode 0 applies a
 * DeviceInfo callback to a copy of an EarphoneState and raises a dirty flag when the result
 * differs. Mode 1 replaces a stored box status code with the one in an EarStatusDTO, and tells the
 * repository of a box cover action when the box flips between open and closed with an earbud in.
 * The fields target and state hold different types per mode, so each path casts them to what its
 * constructor stored.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;
import app.utils.Logger2;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import common.CommonUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public final class EarStateRefresher implements BiFunction {
    public final int mode;
    public final Object target;         // EarphoneRepositoryServerImpl or BiConsumer
    public final Object state;          // EarStatusDTO or AtomicBoolean
    public final DeviceInfo deviceInfo;

    /** constructor for refreshBoxCoverStatus **/
    public EarStateRefresher(EarphoneRepositoryServerImpl repository, EarStatusDTO earStatus, DeviceInfo deviceInfo) {
        mode = 1;
        this.target = repository;
        this.state = earStatus;
        this.deviceInfo = deviceInfo;
    }

    /** constructor that applies a device info callback to a copy of the state **/
    public EarStateRefresher(BiConsumer<DeviceInfo, EarphoneState> callback, DeviceInfo deviceInfo, AtomicBoolean isDirty) {
        mode = 0;
        this.target = callback;
        this.deviceInfo = deviceInfo;
        this.state = isDirty;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        switch (mode) {
            case 0: return m_updateDeviceStatus((String) o, (EarphoneState) o1);
            default: return m_refreshBoxCoverStatus((String) o, (Integer) o1);
        }
    }

    private EarphoneState m_updateDeviceStatus(String address, EarphoneState oldState) {
        BiConsumer<DeviceInfo, EarphoneState> callback = (BiConsumer<DeviceInfo, EarphoneState>) target;
        EarphoneState newState = ObjectCopier.copyOf(oldState, EarphoneState.class);
        // The callback mutates only the copy, so the old state stays intact for the comparison
        // below.
        callback.accept(deviceInfo, newState);
        if (oldState == null || !oldState.equals(newState)) {
            AtomicBoolean isDirty = (AtomicBoolean) state;
            isDirty.set(true);          // flag state has changed
            return newState;
        }
        return oldState;
    }

    private Integer m_refreshBoxCoverStatus(String address, Integer oldValue) {
        Objects.requireNonNull(target);
        int boxStatus = ((EarStatusDTO) state).getBoxStatus();
        // With no previous value, or an equal one, the new code is stored without any
        // notification, so a first report never triggers a cover action.
        if (oldValue == null || oldValue.equals(boxStatus)) {
            Logger2.warn("EarphoneRepository", "refreshBoxCoverStatus same or null, oldValue=" + oldValue + ", newValue=" + boxStatus + ", earStatus=" + state);
            return boxStatus;
        }
        Logger2.debug("EarphoneRepository", "boxStatusChanged oldValue=" + oldValue + ", newValue=" + boxStatus + ", earStatus=" + state);
        boolean isOpen = EarphoneHelper.isBoxOpen(boxStatus);
        // Only bit 0 of each side's status is tested; any other bits are ignored.
        boolean isLeftInOrRightIn = (((EarStatusDTO) state).getLeftStatus() & 0x1) == 1 || (((EarStatusDTO) state).getRightStatus() & 0x1) == 1;
        // A status change that keeps the same open result, such as two different codes both judged
        // open, stores the new code but sends nothing.
        if (isLeftInOrRightIn && isOpen != EarphoneHelper.isBoxOpen(oldValue)) {
            BoxCoverActionDTO coverActionDTO = new BoxCoverActionDTO();
            coverActionDTO.setMacAddress(deviceInfo.getDeviceAddress());
            coverActionDTO.setBoxOpen(isOpen);
            coverActionDTO.setProductColor(deviceInfo.getColorId());
            coverActionDTO.setProductId(CommonUtils.toProductId(deviceInfo.getProductId()));
            coverActionDTO.setSupportBindAccount(deviceInfo.isSupportBindAccount());
            coverActionDTO.setAccountKey(deviceInfo.getAccountKey());
            coverActionDTO.setDeviceName(deviceInfo.getDeviceName());
            ((EarphoneRepositoryServerImpl) target).notifyBoxCoverAction(coverActionDTO, "refreshBoxCoverStatus");
        }
        return boxStatus;
    }
}
