/*
 * Acts on a result in one of eight ways chosen by the integer kind, with target and extra cast on
 * use and obj as the value being delivered. The actions are: binding a device view, collecting an
 * encrypted entity, refreshing a cached ear status, starting or signalling a firmware upgrade,
 * applying a theme, enabling the bass engine, tracking a codec change, and showing
 * hearing-enhancement content. No branch catches exceptions, so a wrong type or a null where a
 * value is read throws to the caller.
 */
package com.oplus.melody.component.discovery;

import app.model.banner.DeviceResourceConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.codec.CodecStatus;
import app.codec.HighAudioDetailFragment;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarStateRefresher;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.EarphoneState;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import ui.ToastUtils;
import device.DeviceInfo2;
import app.melody.equalizer.CustomEqFragment;
import app.executor.ThreadPools;
import app.firmware.FirmwareRepository;
import app.firmware.HolderFactory;
import obtatix.ObtaTixViewModel2;
import analytics.TrackEvent2;
import app.track.HiresSwitchTrack;
import app.utils.AppContext;
import app.utils.Logger2;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class MultiActionConsumer implements Consumer {
    public final Object extra;
    public final int kind;
    public final Object target;

    public MultiActionConsumer(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((DiscoveryDialogActivity.ConnectedViewState) this.target).bindDevice((EarphoneVO) this.extra, (DeviceResourceConfig) obj);
                return;
            case 1:
                ((List) this.extra).add(((HearingEnhancementEncryptDao) this.target).encryptEntity((HearingEnhancementEntity) obj));
                return;
            case 2:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) this.extra;
                EarphoneState earphoneState = (EarphoneState) obj;
                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                EarStatusDTO earStatus = earphoneState.getEarStatus();
                // With no ear status in the state, nothing is cached.
                if (earStatus != null) {
                    // The cache entry keyed by the device address is recomputed by
                    // EarStateRefresher from the existing value and the new status.
                    earphoneRepositoryServerImpl.earStatusCache.compute(deviceInfo.getDeviceAddress(), new EarStateRefresher(earphoneRepositoryServerImpl, earStatus, deviceInfo));
                    return;
                }
                return;
            case 3:
                FirmwareRepository firmwareRepository = (FirmwareRepository) this.target;
                String firmwareAddress = (String) this.extra;
                File file = (File) obj;
                Pattern pattern = FirmwareRepository.VERSION_PATTERN;
                int status = firmwareRepository.getStatus(firmwareAddress);
                // computeIfAbsent creates a holder on first use, so this read and the later writes
                // for the same address all act on the one holder in the map.
                int upgradeType = firmwareRepository.holders.computeIfAbsent(firmwareAddress, HolderFactory.FACTORY).upgradeType;
                Logger2.debug("FirmwareRepository", "startForegroundUpgrade upgradeStatus=" + status + " upgradeType=" + upgradeType + " address=" + Logger2.maskAddress(firmwareAddress));
                // Status 2 with upgrade type 0 returns at once and changes nothing. Status 2 with
                // any other type sends the 4106 intent and then resets the type to 0. Any other
                // status starts the OTA from the file, marks the status 2 and resets the type to
                // 0.
                if (status == 2) {
                    if (upgradeType != 0) {
                        Context context = AppContext.context;
                        Intent intent = ToastUtils.newIntent(context);
                        intent.putExtra("param_id", 4106);
                        intent.putExtra("param_upgrade_type", 0);
                        intent.putExtra("param_address", firmwareAddress);
                        ToastUtils.sendIntent(context, intent);
                    } else {
                        return;
                    }
                } else {
                    // obj must be a non-null File here, since its absolute path is read.
                    app.common.ToastUtils.startOtaUpgrade(AppContext.context, 0, 1, firmwareAddress, file.getAbsolutePath());
                    firmwareRepository.holders.computeIfAbsent(firmwareAddress, HolderFactory.FACTORY).setStatus(2);
                }
                // Only the two paths that do not return early reach this reset.
                firmwareRepository.holders.computeIfAbsent(firmwareAddress, HolderFactory.FACTORY).setUpgradeType(0);
                return;
            case 4:
                ObtaTixViewModel2 obtaTixViewModel = (ObtaTixViewModel2) this.target;
                ObtaTixDTO.ObtaTixData obtaTixData = (ObtaTixDTO.ObtaTixData) this.extra;
                ObtaTixSource dressSource = ObtaTixSource.Companion.getInstance();
                String dressAddress = obtaTixViewModel.address;
                String themeId = obtaTixData.getThemeId();
                // A null theme id throws here, before the theme is applied.
                Objects.requireNonNull(themeId);
                dressSource.applyObtaTix(dressAddress, themeId, true, false);
                return;
            case 5:
                CustomEqFragment customEqFragment = (CustomEqFragment) this.target;
                Object enableValue = this.extra;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                int[] frequencies = CustomEqFragment.bandFrequencies;
                Objects.requireNonNull(customEqFragment);
                Logger2.debug("CustomEqFragment", "setBassEngineEnable safeCloseGameSound:" + setCommandResult.getSetCommandStatus());
                // A status of 0 is the only one that applies the bass-engine setting, with extra
                // as the Boolean value; any other status is only logged above.
                if (setCommandResult.getSetCommandStatus() == 0) {
                    customEqFragment.setBassEngineEnabled(customEqFragment.macAddress, (Boolean) enableValue);
                    return;
                }
                return;
            case 6:
                HighAudioDetailFragment highAudioDetailFragment = (HighAudioDetailFragment) this.target;
                CodecStatus codecStatus = (CodecStatus) this.extra;
                SetCommandResult codecResult = (SetCommandResult) obj;
                int defaultFlag = HighAudioDetailFragment.DEFAULT_FLAG6;
                Objects.requireNonNull(highAudioDetailFragment);
                if (codecResult.getSetCommandStatus() == 0) {
                    Logger2.info("HighAudioDetailFragment", "set codec type succeed ");
                    String productId = highAudioDetailFragment.productId;
                    String macAddress = highAudioDetailFragment.macAddress;
                    int codec = codecStatus.getCodec();
                    // The boolean becomes 1 or 0 for tracking.
                    int hiResOpened = codecStatus.getHiResOpened() ? 1 : 0;
                    // hi-res is only reported for codecs 3 and 8
                    if (codec != 3 && codec != 8) {
                        hiResOpened = 0;
                    }
                    // An empty product id or an address rejected for that product skips tracking,
                    // with only a warning.
                    if (TextUtils.isEmpty(productId) || !DeviceInfo2.isValidEarAddress(productId, macAddress)) {
                        Logger2.warn("AppTrackHelper", "trackHighAudio, someone is null, earbudsId: " + productId);
                        return;
                    }
                    HiresSwitchTrack switchTrack = new HiresSwitchTrack(hiResOpened, codec, productId, macAddress);
                    TrackEvent2 trackEvent = new TrackEvent2("melody_high_audio", "10610001", null, 4);
                    // The tracking task is handed to the IO executor, so it runs off the caller's
                    // thread.
                    Executor executor = ThreadPools.IoExecutorHolder.executor;
                    androidx.window.layout.DeferredPayloadAction trackTask = new androidx.window.layout.DeferredPayloadAction(switchTrack, trackEvent, 11);
                    executor.execute(trackTask);
                    return;
                }
                Logger2.info("HighAudioDetailFragment", "set codec type failed " + codecResult.getSetCommandStatus());
                return;
            default:
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) this.target;
                Bundle bundle = (Bundle) this.extra;
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                int requestCode = HearingEnhancementActivity.REQUEST_CODE;
                Objects.requireNonNull(hearingEnhancementActivity);
                // A null entity is only logged; showContent runs with the bundle either way.
                if (hearingEnhancementEntity != null) {
                    Logger2.verbose("HearingEnhancementActivity", "getUsageEnhanceEntityFuture, addr: " + hearingEnhancementEntity.getAddress() + ", name: " + hearingEnhancementEntity.getName() + ", index: " + hearingEnhancementEntity.getLocalIndex(), null);
                } else {
                    Logger2.warn("HearingEnhancementActivity", "getUsageEnhanceEntityFuture entity is null");
                }
                hearingEnhancementActivity.showContent(bundle);
                return;
        }
    }
}
