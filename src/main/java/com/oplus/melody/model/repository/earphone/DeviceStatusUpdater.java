/*
 * Copies single fields from a reported DeviceInfo into an EarphoneState, one field group per mode,
 * as a BiConsumer that mutates the state it is given. The eight shared instances, one for each
 * mode from 0 to 7, fit EarStateRefresher's mode 0, which takes a BiConsumer of DeviceInfo and
 * EarphoneState and applies it to a copied state. Nothing is returned and no change flag is kept
 * here, so detecting a change is left to the caller comparing old and new states.
 */
package com.oplus.melody.model.repository.earphone;

import app.utils.Logger2;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

public final class DeviceStatusUpdater implements BiConsumer {
    /**
     * These are shared, stateless instances, and the mode value alone selects which update accept
     * runs.
     */
    public static final DeviceStatusUpdater noiseModeIndexUpdater = new DeviceStatusUpdater(0);
    public static final DeviceStatusUpdater multiDeviceUpdater = new DeviceStatusUpdater(1);
    public static final DeviceStatusUpdater versionUpdater = new DeviceStatusUpdater(2);
    public static final DeviceStatusUpdater accountKeyUpdater = new DeviceStatusUpdater(3);
    public static final DeviceStatusUpdater spineCalibrateUpdater = new DeviceStatusUpdater(4);
    public static final DeviceStatusUpdater zenModeUpdater = new DeviceStatusUpdater(5);
    public static final DeviceStatusUpdater codecTypeUpdater = new DeviceStatusUpdater(6);
    public static final DeviceStatusUpdater headsetVersionUpdater = new DeviceStatusUpdater(7);
    public final int mode;

    public DeviceStatusUpdater(int mode) {

        this.mode = mode;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Each case calls the private method on the matching shared instance rather than on this,
        // and since those methods read no instance field, the result is the same either way.
        switch (this.mode) {
            case 0:
                noiseModeIndexUpdater.updateNoiseModeIndex((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 1:
                multiDeviceUpdater.updateMultiDevice((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 2:
                versionUpdater.updateVersion((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 3:
                accountKeyUpdater.updateAccountKey((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 4:
                spineCalibrateUpdater.updateSpineCalibrate((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 5:
                zenModeUpdater.updateZenMode((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 6:
                codecTypeUpdater.updateCodecType((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            // Mode 7 and any unlisted mode fall through to the headset version update.
            default:
                headsetVersionUpdater.updateHeadsetVersions((DeviceInfo) obj, (EarphoneState) obj2);
                return;
        }
    }

    private void updateNoiseModeIndex(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        CurrentNoiseModeInfo currentNoiseModeInfo = deviceInfo.getCurrentNoiseModeInfo();
        Logger2.debug("EarphoneRepository", "refreshNoiseReductionModeIndex modeInfo = " + currentNoiseModeInfo);
        Pattern pattern = EarphoneHelper.PATTERN;
        // With no current noise mode info, the index is set to -1 instead of being left as it was.
        earphoneState.setNoiseReductionModeIndex(currentNoiseModeInfo != null ? currentNoiseModeInfo.getCurrentNoiseReductionModeIndex() : -1);
    }

    private void updateZenMode(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        earphoneState.setZenModeSwitchStatus(deviceInfo.getZenModeSwitchStatus());
    }

    private void updateCodecType(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        earphoneState.setCodecType(deviceInfo.getCodecType());
    }

    private void updateHeadsetVersions(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        // The converted list is stored twice, as both the headset and the device version list, and
        // the received flag is set afterwards.
        List versions = EarphoneHelper.convertVersionList(deviceInfo.getVersionInfo());
        Logger2.debug("EarphoneRepository", "refreshHeadsetVersions: after convert refreshVersion size:" + versions.size() + ", " + versions);
        earphoneState.setHeadsetVersionList(versions);
        earphoneState.setDeviceVersionList(versions);
        earphoneState.setVersionListReceived(true);
    }

    private void updateMultiDevice(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        boolean supportMultiDeviceConnect = deviceInfo.getSupportMultiDeviceConnect();
        Logger2.debug("EarphoneRepository", "onEarphoneSupportMultilDeviceChange isSupportMultiDeviceConnect = " + supportMultiDeviceConnect);
        earphoneState.setSupportMultiDeviceConnect(supportMultiDeviceConnect);
    }

    private void updateVersion(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        List versions = EarphoneHelper.convertVersionList(deviceInfo.getVersionInfo());
        Logger2.debug("EarphoneRepository", "refreshVersion:after convert refreshVersion size:" + versions.size() + ", " + versions);
        // Unlike the headset variant, this leaves the headset list alone and also overwrites the
        // overall connection state with the device's reported connect state.
        earphoneState.setVersionListReceived(true);
        earphoneState.setDeviceVersionList(versions);
        earphoneState.setConnectionState(deviceInfo.getDeviceConnectState());
    }

    private void updateAccountKey(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        String accountKey = deviceInfo.getAccountKey();
        // Only a masked form of the account key goes to the log, while the state receives the
        // unmasked value.
        Logger2.debug("EarphoneRepository", "onAccountKeyChanged accountKey = " + Logger2.maskSecret(accountKey));
        earphoneState.setAccountKey(accountKey);
    }

    private void updateSpineCalibrate(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        // Like the zen mode and codec type updates, this copies the reported value straight across
        // with no check.
        earphoneState.setSpineCalibrateState(deviceInfo.getSpineCalibrationState());
    }
}
