/*
 * Takes a snapshot of an earphone's wear state from a DeviceInfo at construction: its address, its
 * connection state, a status code for each ear, and whether wear detection is both supported and
 * switched on. Ear status comes from the device's status list, where device type 1 is read as the
 * left ear and 2 as the right. The wear-detection flag needs a whitelist ProductInfo that reports
 * wear detection as supported, plus a feature switch of type 4 with status 1. Setters let callers
 * overwrite most values after construction, but the connection state has no setter.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.utils.FeatureSupportUtils;
import app.utils.Logger;
import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.common2.LogHelper;
import util.Logger2;
import melody.whitelist.WhiteListRepository;

import java.util.List;

public class WearDetectDTO extends ObjectCopier {

    private static final String TAG = "WearDetectDTO";
    private String mAddress;
    private int mConnectionState;
    private int mLeftStatus;
    private int mRightStatus;
    /**
     * True only when the product supports wear detection and its first type-4 feature switch
     * reports status 1.
     */
    private boolean mBelnoLorEnabled;

    public WearDetectDTO(DeviceInfo deviceInfo) {
        List<StatusInfo> statusInfo = deviceInfo.getStatusInfo();
        Logger.info(TAG, "WearDetectDTO: " + statusInfo);
        this.mAddress = deviceInfo.getDeviceAddress();
        this.mConnectionState = deviceInfo.getDeviceConnectState();
        this.mLeftStatus = getEarStatus(1, statusInfo);
        this.mRightStatus = getEarStatus(2, statusInfo);
        this.mBelnoLorEnabled = isSupportBelnoLor(deviceInfo);
    }

    // 2 = in ear, 1 = in box, 0 = otherwise; only the first entry of the given device type counts.
    private int getEarStatus(int deviceType, List<StatusInfo> list) {
        if (Logger2.isEmpty(list)) {
            return 0;
        }
        // Entries of other device types are skipped, and the first matching entry decides the
        // result. For example, a left entry that is neither in ear nor in box stops the scan with
        // 0, even if a later left entry is in ear.
        for (StatusInfo statusInfo : list) {
            if (statusInfo.getDeviceType() != deviceType) {
                continue;
            } else if (statusInfo.isInEar()) {
                return 2;
            } else {
                if (statusInfo.isInBox()) {
                    return 1;
                }
                break;
            }
        }
        return 0;
    }

    private boolean isSupportBelnoLor(DeviceInfo deviceInfo) {
        ProductInfo byProductIdAndName = WhiteListRepository.getInstance().getByProductIdAndName(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        boolean enabled = false;
        // A missing whitelist entry, a missing function config or unsupported wear detection each
        // return false before the switch list is read.
        if (byProductIdAndName == null || byProductIdAndName.getFunction() == null || !FeatureSupportUtils.isSupported(byProductIdAndName.getFunction().getWearDetection())) {
            Logger.info(TAG, "isSupportBelnoLor: dev not support wear check");
            return false;
        }
        // Null entries are skipped, and only the first type-4 switch is checked; the loop stops
        // there whatever its status. If there is no type-4 switch, the result stays false.
        for (FeatureSwitchInfo featureSwitchInfo : Logger2.nullToEmpty(deviceInfo.getFeatureSwitchInfo())) {
            if (featureSwitchInfo != null && featureSwitchInfo.getFeatureType() == 4) {
                if (featureSwitchInfo.getStatus() == 1) {
                    enabled = true;
                }
                LogHelper.logValue("wear check switch opened ", enabled, TAG);
                break;
            }
        }
        return enabled;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getLeftStatus() {
        return this.mLeftStatus;
    }

    public int getRightStatus() {
        return this.mRightStatus;
    }

    /**
     * Connection state 2 counts as connected, and every other value does not.
     */
    public boolean isConnected() {
        return this.mConnectionState == 2;
    }

    public boolean isBelnoLorEnabled() {
        return this.mBelnoLorEnabled;
    }

    public void setAddress(String str) {
        this.mAddress = str;
    }

    public void setLeftStatus(int leftStatus) {
        this.mLeftStatus = leftStatus;
    }

    public void setRightStatus(int rightStatus) {
        this.mRightStatus = rightStatus;
    }

    public void setBelnoLorEnabled(boolean belnoLorEnabled) {
        this.mBelnoLorEnabled = belnoLorEnabled;
    }
}
