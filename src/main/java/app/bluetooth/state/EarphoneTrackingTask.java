/*
 * Runs one of three jobs, chosen by taskType, with its four untyped arguments cast to the types
 * that job needs; a mismatched argument fails with ClassCastException when the task runs. Type 1
 * runs after an earphone disconnects: it reports the connected duration, then at most once a day
 * reports a compact string of the earphone's feature settings. It finishes by re-applying the
 * cached ear status to the repository. Type 0 forwards a profile broadcast to its handler and logs
 * any failure. Every other type rebuilds the detail screen's list, then observes whether
 * multi-device connection is supported.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.Transformations;

import analytics.ZendeDexCache;
import analytics.TrackEvent2;

import app.config2.ProductInfo;
import app.detail3.CapabilityObserver;
import app.detail3.DetailDataBinder;
import app.executor.ThreadPools;
import app.firmware.OtaSwitchManager;
import app.support.SupportConfigManager;
import app.task.ConfigConstants;
import app.track.ConnectedTimeTrack;
import app.track.UserSettingsTrack;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import app.utils.PreferencesUtils;
import app.utils2.BleSupportChecker;
import app.utils2.DeviceUtils;

import app.bluetooth3.BluetoothDeviceUtils;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.EarphoneState;
import com.oplus.melody.ui.component.detail.DetailMainLinearLayoutManager;

import common.CommonUtils;

import device.DeviceInfo2;

import event.ProfileEventHandler;

import support.ToastUtils;

import model.TimestampedState;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class EarphoneTrackingTask implements Runnable {
    /**
     * Selects the branch in run; 0 and 1 have their own cases and every other value falls to
     * default.
     */
    public final int taskType;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Argument order is fixed per taskType; see the casts at the top of each branch in run.
     */
    public EarphoneTrackingTask(Object a0, Object a1, Object a2, Object a3, int type) {
        this.taskType = type;
        this.arg0 = a0;
        this.arg1 = a1;
        this.arg2 = a2;
        this.arg3 = a3;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 1:
                EarphoneRepositoryServerImpl repo = (EarphoneRepositoryServerImpl) this.arg0;
                TimestampedState lastState = (TimestampedState) this.arg1;
                EarphoneDTO earphone2 = (EarphoneDTO) this.arg2;
                DeviceInfo info = (DeviceInfo) this.arg3;

                // The stored timestamp is System.nanoTime-based. A value of 0 or less reports a
                // duration of 0 ms; for example, a timestamp taken 2,500,000,000 ns earlier gives
                // 2500 ms.
                long timestampNanos = (Long) lastState.timestamp;
                long durationMs = 0;
                if (timestampNanos > 0) {
                    long diffNanos = System.nanoTime() - timestampNanos;
                    durationMs = TimeUnit.NANOSECONDS.toMillis(diffNanos);
                }
                String productId = earphone2.getProductId();
                String address = earphone2.getMacAddress();
                String version = EarphoneHelper.getVersion(earphone2);
                final String batteries = EarphoneHelper.getBatteries(earphone2);
                // The disconnect event is built and sent on the IO executor only for a non-empty
                // product id with a valid address; otherwise a warning is logged.
                if (!TextUtils.isEmpty(productId) && DeviceInfo2.isValidEarAddress(productId, address)) {
                    ConnectedTimeTrack connectedTimeTrack = new ConnectedTimeTrack(batteries, durationMs, productId, address, version);
                    TrackEvent2 event = new TrackEvent2("melody_earbuds_disconnect", "10610001", null, 4);
                    ThreadPools.IoExecutorHolder.executor.execute(new androidx.window.layout.DeferredPayloadAction(connectedTimeTrack, event, 11));
                } else {
                    Logger2.w("AppTrackHelper", "trackEarbudsDisconnect, someone is null, earbudsId: " + productId);
                }
                String earAddress = earphone2.getMacAddress();
                // The settings report reads the repository's current copy of the earphone, not the
                // DTO passed in, and is skipped if none exists.
                EarphoneDTO earDto = repo.getEarphone(earAddress);
                if (earDto == null) {
                    Logger2.d("EarphoneRepository", "userSettingsSwitchTrack: earphone is null, addr: " + earAddress, null);
                } else {
                    // User settings are reported at most once per day for each device.
                    SharedPreferences pref = BleSupportChecker.getPreferences();
                    // The preference key is the fixed prefix plus the address's hashCode; 0, the
                    // default, is never today, so a device with no stored time is reported.
                    long lastTimestamp = pref.getLong("user_settings_timestamp" + earAddress.hashCode(), 0L);
                    if (DateUtils.isToday(lastTimestamp)) {
                        Logger2.d("EarphoneRepository", "userSettingsSwitchTrack: isTimeToTrackUserSettings is false, addr: " + earAddress, null);
                    } else {
                        // Builds a string that starts with "|", with each reported feature
                        // appended as "key:value|". For example, noise mode type 2 plus game mode
                        // status 1 gives "|1:2|5:1|". Keys only appear when the product config or
                        // capability shows the feature.
                        StringBuilder chars = new StringBuilder();
                        ProductInfo productInfo = SupportConfigManager.Holder.INSTANCE.findConfigByAddress(earAddress);
                        if (productInfo != null) {
                            ProductInfo.FunctionInfo function = productInfo.getFunction();
                            if (function != null) {
                                chars.append("|");
                                // An index of -1 skips the search and leaves the default type of
                                // 1.
                                int noiseIndex = earDto.getNoiseReductionModeIndex();
                                List<ProductInfo.NoiseReductionMode> noiseModes = function.getNoiseReductionMode();
                                // Find the mode type of the current noise reduction index, also matching child modes.
                                int modeType = 1;
                                if (noiseIndex != -1 && !CommonUtils.isEmptyList(noiseModes)) {
                                    loop0: for (ProductInfo.NoiseReductionMode mode : noiseModes) {
                                        if (mode == null) continue;
                                        if (mode.getProtocolIndex() == noiseIndex) {
                                            modeType = mode.getModeType();
                                            break;
                                        }
                                        List<ProductInfo.NoiseReductionMode> children = mode.getChildrenMode();
                                        if (!CommonUtils.isEmptyList(children)) {
                                            for (ProductInfo.NoiseReductionMode child : children) {
                                                if (child.getProtocolIndex() == noiseIndex) {
                                                    // A match on a child mode reports the parent's mode
                                                    // type, not the child's.
                                                    modeType = mode.getModeType();
                                                    break loop0;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Entry 1 is written whenever the config lists noise reduction
                                // modes, even if no mode matched; in that case it uses the default
                                // type.
                                if (function.getNoiseReductionMode() != null && !function.getNoiseReductionMode().isEmpty()) {
                                    chars.append(1);
                                    chars.append(":");
                                    chars.append(modeType);
                                    chars.append("|");
                                }
                                // Personal noise and game mode support depend on both the function
                                // config and the firmware version number taken from the device
                                // version list.
                                if (FeatureSupportUtils.isPersonalNoiseSupported(function, DeviceUtils.getVersionNum(earDto.getDeviceVersionList()))) {
                                    chars.append(2);
                                    chars.append(":");
                                    chars.append(earDto.getPersonalNoiseStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getSmartCall())) {
                                    chars.append(3);
                                    chars.append(":");
                                    chars.append(earDto.getFreeDialogStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getHearingEnhancement()) || FeatureSupportUtils.isSupported(function.getHearingEnhancementNew())) {
                                    chars.append(4);
                                    chars.append(":");
                                    chars.append(earDto.getHearingEnhanceUsageStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isGameModeSupported(function, DeviceUtils.getVersionNum(earDto.getDeviceVersionList()))) {
                                    chars.append(5);
                                    chars.append(":");
                                    chars.append(earDto.getGameModeStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getHighToneQuality())) {
                                    chars.append(6);
                                    chars.append(":");
                                    chars.append(earDto.getHighToneQualityStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getLongPowerMode())) {
                                    chars.append(7);
                                    chars.append(":");
                                    chars.append(earDto.getLongPowerModeStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getClickTakePic()) || FeatureSupportUtils.isSupported(function.getClickTakePicNew())) {
                                    chars.append(8);
                                    chars.append(":");
                                    chars.append(earDto.getClickToTakePicStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getHeadSetSoundRecord())) {
                                    chars.append(9);
                                    chars.append(":");
                                    chars.append(earDto.getHeadsetSoundRecordStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getVoiceWake())) {
                                    chars.append(10);
                                    chars.append(":");
                                    chars.append(earDto.getVoiceAssistStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getVoiceCommand())) {
                                    chars.append(11);
                                    chars.append(":");
                                    chars.append(earDto.getVoiceCommandStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getMultiDevicesConnect())) {
                                    chars.append(12);
                                    chars.append(":");
                                    chars.append(earDto.getObveToSwitchStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getDeviceLostRemind())) {
                                    chars.append(13);
                                    chars.append(":");
                                    chars.append(earDto.getSafeRemindStatus());
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getAutoFirmwareUpdate())) {
                                    // Reported as 1 or 0 from the OTA switch manager's reading of
                                    // the device's auto-OTA switch, not as the raw switch value.
                                    int val = OtaSwitchManager.getInstance().isAutoOtaEnabled(earDto.getAutoOTASwitch()) ? 1 : 0;
                                    chars.append(14);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getWearDetection())) {
                                    // Entry 15 is 1 only when the per-address preference flag is
                                    // set and wear detection status is 1. Entry 16, below, reports
                                    // the raw status under the same config check.
                                    int val = (PreferencesUtils.readFlagForAddress(earAddress) && earDto.getWearDetectionStatus() == 1) ? 1 : 0;
                                    chars.append(15);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getWearDetection())) {
                                    chars.append(16);
                                    chars.append(":");
                                    chars.append(earDto.getWearDetectionStatus());
                                    chars.append("|");
                                }
                                if (AppConfig2.isFeatureEnabled(AppContext.context) && FeatureSupportUtils.isSupported(function.getFastDiscovery())) {
                                    // Requires both the app-level feature flag and fast discovery
                                    // in the config; the value is the discovery dialog switch as 1
                                    // or 0.
                                    int val = BleSupportChecker.isHeyMelodyDiscoveryDialogSwitchOn() ? 1 : 0;
                                    chars.append(17);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }
                                int codecType = earDto.getCodecType();
                                // The codec type is reported only when the earphone's capability
                                // set contains 276.
                                if (EarphoneHelper.hasCapability(earDto.getEarCapability(), 276)) {
                                    chars.append(19);
                                    chars.append(":");
                                    chars.append(codecType);
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getDorveLin())) {
                                    // 1 only when the multi-device switch status is 1 and the
                                    // per-address setting is enabled.
                                    int val = (earDto.getObveToSwitchStatus() == 1 && BleSupportChecker.isDorveLinEnabled(earAddress)) ? 1 : 0;
                                    chars.append(20);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }
                                if (ToastUtils.isRenmeZoEnabled()) {
                                    // Written whenever the RenmeZo feature is enabled, with 1 if
                                    // this address is a RenmeZo device and 0 otherwise.
                                    int val = BluetoothDeviceUtils.isRenmeZoDevice(earAddress) ? 1 : 0;
                                    chars.append(21);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }

                                if (!CommonUtils.isEmptyList(function.getGameEqPkgList())
                                        && EarphoneHelper.hasCapability(earDto.getEarCapability(), 1056)) {
                                    int val = earDto.getGameEqualizerStatus() == 1 ? 1 : 0;
                                    chars.append(22);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }
                                if (FeatureSupportUtils.isSupported(function.getBassEngineSupport())
                                        && EarphoneHelper.hasCapability(earDto.getEarCapability(), 1051)) {
                                    // When the engine is off, 0 is reported. When it is on but no
                                    // device info or bass value is cached, 1 is reported;
                                    // otherwise the level plus 10000, so level 3 gives 10003.
                                    int val = earDto.getBassEngineStatus() == 1 ? 1 : 0;
                                    // When bass engine is on, report its current level offset by 10000.
                                    if (val == 1) {
                                        DeviceInfo info2 = DeviceInfoManager.getInstance().deviceInfoMap.get(earAddress);
                                        if (info2 != null) {
                                            BassEngineInfo bass = info2.getBassEngineValue();
                                            if (bass != null) {
                                                val = bass.getCurrentValue() + 10000;
                                            }

                                        }
                                    }
                                    chars.append(23);
                                    chars.append(":");
                                    chars.append(val);
                                    chars.append("|");
                                }
                                if (function.getspatialTypes() != null
                                        && EarphoneHelper.supportsZendeDex(earDto.getEarCapability())) {
                                    // The spatial type entry is added only when the cache holds a
                                    // value for this address.
                                    Integer type2 = ZendeDexCache.spatialTypes.get(earAddress);
                                    if (type2 != null) {
                                        chars.append(24);
                                        chars.append(":");
                                        chars.append(type2);
                                        chars.append("|");
                                    }
                                }
                                // Requires at least one entry beyond the leading "|". The daily
                                // timestamp is stored whenever that holds, even if the report
                                // itself was skipped because the product id or address was
                                // invalid.
                                if (chars.length() != 0 && !TextUtils.equals(chars, "|")) {
                                    String prodId = earDto.getProductId();
                                    String mac = earDto.getMacAddress();
                                    String ver = EarphoneHelper.getVersion(earDto);
                                    String featuresStr = chars.toString();
                                    if (!TextUtils.isEmpty(prodId) && DeviceInfo2.isValidEarAddress(prodId, mac)) {
                                        UserSettingsTrack track = new UserSettingsTrack(featuresStr, prodId, mac, ver);
                                        TrackEvent2 event2 = new TrackEvent2("melody_user_settings", "10610001", null, 4);
                                        ThreadPools.IoExecutorHolder.executor.execute(new androidx.window.layout.DeferredPayloadAction(track, event2, 11));
                                    } else {
                                        Logger2.w("AppTrackHelper", "trackUserSettings, someone is null, earbudsId: " + prodId);
                                    }
                                    long current = System.currentTimeMillis();
                                    SharedPreferences.Editor edit = BleSupportChecker.getPreferences().edit();
                                    edit.putLong("user_settings_timestamp" + earAddress.hashCode(), current).apply();
                                }
                            }
                        }
                    }
                }
                // Runs whether or not any tracking happened. The state is looked up by the
                // DeviceInfo argument's address, and the cached ear status is re-applied with the
                // flag set to true.
                EarphoneState state = repo.earphoneStates.get(info.getDeviceAddress());
                if (state != null && state.getEarStatus() != null) {
                    repo.updateEarStatus(info, state.getEarStatus(), true);
                }
                break;

            default:
                DetailDataBinder.DetailMainRunnable runnable = (DetailDataBinder.DetailMainRunnable) this.arg0;
                EarphoneDTO newEarphone = (EarphoneDTO) this.arg1;
                ProductInfo.FunctionInfo functionInfo = (ProductInfo.FunctionInfo) this.arg2;
                EarphoneDTO earphone = (EarphoneDTO) this.arg3;
                // Only a null newEarphone is checked; the binding below uses functionInfo and the
                // earphone passed as the fourth argument.
                if (newEarphone != null) {
                    DetailDataBinder binder = runnable.binder;
                    // Data is updated before a new adapter is created, so that getItems reflects
                    // it; the adapter is then attached with a fresh layout manager and fully
                    // refreshed.
                    binder.updateData(functionInfo, earphone);
                    binder.adapter = binder.new DetailAdapter();
                    binder.recyclerView.setAdapter(binder.adapter);
                    binder.recyclerView.setLayoutManager(new DetailMainLinearLayoutManager(binder.fragment.requireContext()));
                    binder.adapter.setItems(binder.getItems());
                    binder.adapter.notifyDataSetChanged();
                    // The follow-up runnable (the list's other observers) is posted on the main
                    // handler 500 ms later, after the list has been laid out.
                    ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new androidx.appcompat.widget.DeferredAction(runnable, 26), 500L);
                    String mac2 = earphone.getMacAddress();
                    // Whether the earphone supports a multi-device connection is followed with the
                    // fragment as lifecycle owner, so the observer stops when the fragment's
                    // lifecycle ends.
                    Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(mac2)), ConfigConstants.SUPPORT_MULTI_DEVICE_CONNECT))
                            .observe(binder.fragment, new CapabilityObserver(runnable, earphone, 2));
                } else {
                    Logger2.w("DetailMainRecyclerViewManager", "getWhitelistConfigDTO, newEarphone is null!");
                }
                break;

            case 0:
                ProfileEventHandler handler = (ProfileEventHandler) this.arg0;
                Context ctx = (Context) this.arg1;
                Intent intent = (Intent) this.arg2;
                // Exceptions from handleEvent are logged, with RemoteException kept apart, and are
                // never rethrown, so a failing handler does not reach the thread running this
                // task.
                BluetoothDevice device = (BluetoothDevice) this.arg3;
                try {
                    handler.handleEvent(ctx, intent, device);
                } catch (RemoteException e2) {
                    CommonUtils.logE("BluetoothEventManager", "mProfileBroadcastReceiver onReceive() throws RemoteException:" + e2);
                } catch (Exception e3) {
                    CommonUtils.logE("BluetoothEventManager", "mProfileBroadcastReceiver onReceive() throws Exception:" + e3);
                }
                break;
        }
    }
}
