/*
 * Copies single field groups from a reported DeviceInfo into an EarphoneState, chosen by mode, as
 * a BiConsumer that mutates the state it is given. Ear tone, codec list, custom EQ support,
 * intelligent noise mode, EQ type and noise reduction each have a shared instance. The last shared
 * instance instead takes a list and a throwable and does nothing with them.
 */
package com.oplus.melody.model.repository.earphone;

import app.utils.Logger2;
import com.oplus.melody.btsdk.protocol.commands.IntelligentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.NoiseReductionInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

public final class EarphoneStateUpdater implements BiConsumer {
    /**
     * These are shared, stateless instances for modes 0 to 6; accept dispatches on mode and calls
     * the matching instance's method, which reads no instance field.
     */
    public static final EarphoneStateUpdater earToneUpdater = new EarphoneStateUpdater(0);
    public static final EarphoneStateUpdater codecListUpdater = new EarphoneStateUpdater(1);
    public static final EarphoneStateUpdater customEqUpdater = new EarphoneStateUpdater(2);
    public static final EarphoneStateUpdater intelligentNoiseUpdater = new EarphoneStateUpdater(3);
    public static final EarphoneStateUpdater eqTypeUpdater = new EarphoneStateUpdater(4);
    public static final EarphoneStateUpdater noiseReductionUpdater = new EarphoneStateUpdater(5);
    public static final EarphoneStateUpdater noOpUpdater = new EarphoneStateUpdater(6);
    public final int mode;

    public EarphoneStateUpdater(int mode) {

        this.mode = mode;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                earToneUpdater.updateEarTone((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 1:
                codecListUpdater.updateCodecList((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 2:
                customEqUpdater.updateCustomEq((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 3:
                intelligentNoiseUpdater.updateIntelligentNoiseMode((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 4:
                eqTypeUpdater.updateEqType((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            case 5:
                noiseReductionUpdater.updateNoiseReduction((DeviceInfo) obj, (EarphoneState) obj2);
                return;
            // Mode 6 and any unlisted mode expect a List and a Throwable, either of which may be
            // null, and other argument types throw ClassCastException at the cast.
            default:
                noOpUpdater.onComplete((List) obj, (Throwable) obj2);
                return;
        }
    }

    private void updateEarTone(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        List earTone = deviceInfo.getEarTone();
        Logger2.debug("EarphoneRepository", "onEarphoneEarToneChange earTone = " + earTone);
        // The tone list is logged and stored as returned, so a null list replaces any earlier
        // tones.
        earphoneState.setEarTones(earTone);
    }

    private void updateNoiseReduction(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        NoiseReductionInfo noiseReductionInfo = deviceInfo.getNoiseReductionInfo();
        // With no noise reduction info nothing changes, not even the connection state, which is
        // refreshed only together with this info.
        if (noiseReductionInfo != null) {
            // The SDK info is copied field by field into a new DTO, so the state holds a DTO
            // rather than the SDK object.
            NoiseReductionInfoDTO noiseReductionInfoDTO = new NoiseReductionInfoDTO();
            noiseReductionInfoDTO.setAction(noiseReductionInfo.getAction());
            noiseReductionInfoDTO.setType(noiseReductionInfo.getType());
            noiseReductionInfoDTO.setLevel(noiseReductionInfo.getLevel());
            noiseReductionInfoDTO.setSupportNoiseReductionMode(noiseReductionInfo.getSupportNoiseReductionMode());
            earphoneState.setSupportNoiseReductionInfo(noiseReductionInfoDTO);
            earphoneState.setConnectionState(deviceInfo.getDeviceConnectState());
        }
    }

    /**
     * Ignores both the result list and any error.
     */
    private void onComplete(List list, Throwable th) {
        // nothing to do on completion
    }

    private void updateCodecList(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        // The codec list is stored as DeviceInfo returns it, with no null check or copy here.
        earphoneState.setCodecList(deviceInfo.getCodecList());
    }

    private void updateCustomEq(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        boolean supportCustomEq = deviceInfo.getSupportCustomEq();
        Logger2.debug("EarphoneRepository", "onEarphoneSupportCustomEqChange isSupportCustomEq = " + supportCustomEq);
        earphoneState.setSupportCustomEq(supportCustomEq);
    }

    private void updateIntelligentNoiseMode(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        IntelligentNoiseModeInfo intelligentNoiseModeInfo = deviceInfo.getIntelligentNoiseModeInfo();
        Pattern pattern = EarphoneHelper.PATTERN;
        // Writes the same noise-reduction mode index field as DeviceStatusUpdater's noise mode
        // update, using -1 when no intelligent noise info is present, so whichever update runs
        // last wins.
        earphoneState.setNoiseReductionModeIndex(intelligentNoiseModeInfo != null ? intelligentNoiseModeInfo.getCurrentNoiseReductionModeIndex() : -1);
    }

    private void updateEqType(DeviceInfo deviceInfo, EarphoneState earphoneState) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
        // A report without the equalizer mode (before the earphone has answered it) leaves the type.
        if (deviceInfo.getEqualizerModeInfo() != null) {
            // Only the mode type is taken from the equalizer info; its other fields are not
            // copied.
            earphoneState.setEqType(deviceInfo.getEqualizerModeInfo().getEqualizerModeType());
        }
    }
}
