/*
 * Routes LiveData emissions to one of many owners by a fixed integer selector, so that a single
 * `Observer` type can serve Bluetooth event filters, encrypted DAO caches, firmware tips,
 * control-settings fragments, resource images and dialog state holders. Each
 * `MelodyObserverRouter` pairs a `target` with a `kind`. `onChanged` casts `target` and the
 * emitted value to the types that `kind` expects, then does the work inline or hands it to a
 * method on the target. Several branches move work to the IO pool, the serial executor, the
 * scheduled executor or a `Handler`. The value is read on the calling thread and only the
 * follow-up runs there.
 */
package observer;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import app.autoswitch.ExpandableCardController;
import app.dorvelin.AccountBondDevice;
import app.bluetooth.state.ActivityResultHandler;
import app.bluetooth.state.BackgroundTask;
import app.callback.GuideLoadCallback;
import kotlin.jvm.internal.Intrinsics;
import common.CommonUtils;
import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.dispatch.TaskRunnable;
import app.discovery.DiscoveryManager;
import app.discovery.EarphoneInfo;
import app.zaldario.ControlBaseFragment;
import app.zaldario.ZaldaRioFragment;
import app.zaldario.ZaldaRioVO;
import app.zaldario.NeckZaldaRioFragment;
import app.zaldario.PreferenceClickListener;
import app.earphone.EarphoneBatteryHandler;
import app.earphone.EarphoneBatteryState;
import app.earphone2.EarCheckDialog;
import app.earphone2.PersonalNoiseCheckDialog;
import app.earphone2.PersonalizedNoiseExistDialogFragment;
import app.earphonedata.EarphoneDataInfo;
import app.earphonedata.EarphoneDataListener;
import app.earphonestate.EarphoneStateHandler;
import app.encrypt.EncryptConfig;
import app.executor.ThreadPools;
import app.firmware.OtaSwitchManager;
import app.firmware.UpgradeStatus;
import app.firmware.upgrade.ActionPanelHolder;
import app.firmware.upgrade.FirmwareStateObserver;
import app.firmware.upgrade.UpgradeNotifyTask;
import app.gamemode.GameModeHandler;
import app.gamemode.GameModeVO;
import app.common2.LogHelper;
import app.melody.dispatch.ActionConsumer;
import app.melody.equalizer.DeviceSyncHelper;
import app.melody.equalizer.EqualizerInfo;
import app.common.ToastUtils;
import app.model.banner.DeviceResourceConfig;
import app.model.banner.ResourceRootConfig;
import app.pinchonce.PinchOnceListener;
import app.pinchtwice.PinchTwiceListener;
import app.product.ProductMatcher;
import bluetooth.bridge.BluetoothReceiveDto;
import app.restriction.FunctionRestrictions;
import span.LinkSpan;
import app.track.AppTrackHelper;
import app.support.SupportStateHandler;
import app.task.TaskRunnable2;
import app.triangle.sync.TriangleHandler;
import app.triangle.sync.TriangleSettingsRunnable;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import app.utils2.DeviceUtils;
import app.utils2.DialogClickListener;
import app.visibility.VisibilityListener;
import melody.whitelist.WhiteListRepository;
import melody.control.ControlMappingUtils;
import multiselect.BaseMultiSelectDialog;
import multiselect.MultiSelectListDialog;
import multiselect.MultiSelectListPreferenceDialogFragment;
import earphone.ota.OtaEarphoneInfo;
import earphone.ota.OtaEarphoneListener;
import seize.ConnectConfig;
import ui.navigation.MelodyUiManager;
import ui.dialog.PrimaryDialogClickListener;
import download.DownloadRepository;
import app.detail3.DetailMainFragment;

import com.ixlalor.twspods.R;
import com.oplus.melody.alive.component.belnolor.BelnoLorManager;
import com.oplus.melody.btsdk.protocol.commands.EarScanResult;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.EarScanStatusInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.FreqPacket;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.FreqPacketInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingEnhancementInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.ActionClickListener;
import com.oplus.melody.component.discovery.ResultConsumer;
import com.oplus.melody.component.discovery.EarphoneVO;
import com.oplus.melody.model.db.MacAddressGrouper;
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao;
import com.oplus.melody.model.db.ConnectedDeviceEntity;
import com.oplus.melody.model.db.EarphoneUtils;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.repository.earphone.DeviceEntityRemapper;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.earphone.WearDetectDTO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.mydevices.devicecard.EarDeviceCardViewModel;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;
import com.oplus.melody.ui.component.control.preference.CustomMultiSelectPreference;
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Observer shared by several LiveData sources; {@code kind} selects which
 * handler receives the changed value and {@code target} is its owner.
 */
public final class MelodyObserverRouter implements Observer {

    /**
     * Owner of the handling for this instance. Its runtime class must match what `kind` casts it
     * to in `onChanged`, otherwise the first emission throws `ClassCastException`. For example,
     * kind 4 requires a `ConnectedDeviceEncryptDao` and kind 12 a `ZaldaRioFragment`.
     */
    public final Object target;
    public final int kind;       // selects the handler run in onChanged

    /**
     * Stores the pair without checking it. Any kind not listed in the switch, including negative
     * values, falls to the default branch, which treats `target` as an `EarphoneDataListener`.
     */
    public MelodyObserverRouter(Object t, int kind) {
        this.target = t;
        this.kind = kind;
    }

    /**
     * Runs for every value the observed LiveData publishes. Both the emitted value and `target`
     * are cast unchecked, so the pairing set in the constructor decides whether each cast holds.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onChanged(Object data) {
        // Every branch returns on its own. The default branch therefore receives only kinds
        // without a case label, never a value that fell through from another case.
        switch (kind) {
            // Spine-health Bluetooth filter. Null emissions are dropped before the cast. Of all
            // event ids, only three are handled (history data, fatigue reminder, cervical
            // reminder), and any other id returns without effect.
            case 0: {
                final SpineHealthRepositoryServerImpl f = (SpineHealthRepositoryServerImpl) target;
                if (data == null) {
                    return;
                }
                BluetoothReceiveDto bluetoothReceiveDto = (BluetoothReceiveDto) data;
                switch (bluetoothReceiveDto.getEventId()) {
                    case 1048666:
                        Logger2.info("SpineHealthRepositoryServerImpl", "filterBluetoothData: handle EVENT_ID_BT_SPINE_HISTORY_DATA_EVENT");
                        DeviceInfo deviceInfo = (DeviceInfo) bluetoothReceiveDto.getData();
                        // An empty or missing history list is logged as an error and not
                        // forwarded. This way the IO task below never runs with nothing to store.
                        if (deviceInfo.getSpineHistoryDatas() == null || deviceInfo.getSpineHistoryDatas().size() == 0) {
                            Logger2.error("SpineHealthRepositoryServerImpl", "no history data");
                            return;
                        }
                        // Each raw history record is mapped through `SpineHistoryMapper`, which
                        // also receives the enclosing `DeviceInfo`. The resulting list is handed
                        // to an IO-pool task so the work that follows stays off the observer's
                        // thread.
                        List spineHistoryDataList = (List) deviceInfo.getSpineHistoryDatas().stream().map(new SpineHistoryMapper(deviceInfo, 0)).collect(Collectors.toList());
                        ((ThreadPoolExecutor) ThreadPools.IoExecutorHolder.executor).execute(new app.task.TaskRunnable(f, spineHistoryDataList, 2));
                        return;
                    case 1048667:
                        Logger2.info("SpineHealthRepositoryServerImpl", "filterBluetoothData: handle EVENT_ID_BT_SPINE_FATIGUE_REMINDER_EVENT");
                        DeviceInfo deviceInfo2 = (DeviceInfo) bluetoothReceiveDto.getData();
                        // The fatigue and cervical reminder events each publish a single time
                        // value into their own LiveData on the repository. History data takes the
                        // executor route instead.
                        f.statusData.dispatchValue(deviceInfo2.getSpineFatigueTime());
                        return;
                    case 1048668:
                        Logger2.info("SpineHealthRepositoryServerImpl", "filterBluetoothData: handle EVENT_ID_BT_SPINE_CERVICAL_REMINDER_EVENT");
                        DeviceInfo deviceInfo3 = (DeviceInfo) bluetoothReceiveDto.getData();
                        f.rangeData.dispatchValue(deviceInfo3.getCervicalSpineRemindTime());
                        return;
                    default:
                        return;
                }
            }
            // Wear-detection changes go straight to the manager. The second argument is always
            // `false` from this path.
            case 1: {
                ((BelnoLorManager) target).onWearStatusChanged((WearDetectDTO) data, false);
                return;
            }
            // Forwards a newly connected earphone to discovery handling, always with a constant 0
            // as the second argument.
            case 2: {
                ((DiscoveryManager) target).onEarphoneConnected((EarphoneInfo) data, 0);
                return;
            }
            // Shows or hides the firmware-update tip in the discovery dialog. The decision
            // compares the emitted firmware with the device currently shown in the activity.
            case 3: {
                final DiscoveryDialogActivity.ConnectedViewState f = (DiscoveryDialogActivity.ConnectedViewState) target;
                FirmwareDTO data2 = (FirmwareDTO) data;
                EarphoneVO earphoneVO = f.activity.getCurrentDevice();
                // Every condition must hold for the tip to show. A device is selected, OTA is
                // enabled, auto-OTA is off, a software version is known, the product ids match,
                // and the device version compares lower than the offered one. For example, device
                // 1.0.5 against firmware 1.0.7 gives a negative result and passes, while equal
                // versions give 0 and go to the hide path.
                if (earphoneVO != null && earphoneVO.isOtaEnabled() && !earphoneVO.isAutoOtaOn() && !TextUtils.isEmpty(earphoneVO.getSoftwareVersion()) && TextUtils.equals(data2.getProductId(), earphoneVO.getProductId()) && CommonUtils.compareVersion(earphoneVO.getSoftwareVersion(), data2.getSoftwareVersion()) < 0) {
                    // A device restricted for "firmwareUpdate" also drops to the hide path below,
                    // even when a newer version exists.
                    if (!FunctionRestrictions.getInstance().isRestricted(earphoneVO.getId(), "firmwareUpdate")) {
                        Logger2.debug("DiscoveryDialogActivity", "mFirmwareObserver.onChanged show " + data2);
                        String string = f.activity.getString(R.string.melody_common_discovery_firmware_click);
                        String string2 = f.activity.getString(R.string.melody_common_discovery_firmware_info, string);
                        // The clickable phrase is located inside the full sentence that embeds it.
                        // For example, sentence "New firmware. Update" with phrase "Update" gives
                        // `indexOf` 14, so the span covers 14 to 20. Flag 33 is
                        // `SPAN_EXCLUSIVE_EXCLUSIVE`, so text typed at either edge is not absorbed
                        // into the link.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string2);
                        LinkSpan firmwareSpan = new LinkSpan(f.activity);
                        int indexOf = string2.indexOf(string);
                        spannableStringBuilder.setSpan(firmwareSpan, indexOf, string.length() + indexOf, 33);
                        String str = ":" + data2.getSoftwareVersion();
                        // Reports the tip being shown. The extra field is "3" followed by ":" and
                        // the offered version, for example "3:1.0.7". The same suffix is also
                        // passed to the click listener.
                        AppTrackHelper.trackFunClick(earphoneVO.getProductId(), earphoneVO.getId(), earphoneVO.getSoftwareVersion(), 42, "3" + str);
                        // While `tipLocked` is set, the existing tip text is kept, and the hide
                        // path below also leaves the view alone.
                        if (!f.tipLocked) {
                            f.firmwareTipView.setText(spannableStringBuilder);
                        }
                        // The click listener is attached even when the text was not replaced. It
                        // is bound to this device and version string.
                        f.firmwareTipView.setOnClickListener(new ActionClickListener(f, earphoneVO, str, 0));
                        // Visibility 0 is `VISIBLE`. The tip is only revealed if its container is
                        // already on screen. The listener installed next handles the container
                        // becoming visible later.
                        if (f.container.isShown()) {
                            f.firmwareTipView.setVisibility(0);
                        }
                        f.container.setOnViewVisibilityChangedListener(new VisibilityListener(f, 1));
                        return;
                    }
                }
                // Reached when any show condition fails. Visibility 8 is `GONE`, applied only when
                // the tip is not locked.
                Logger2.debug("DiscoveryDialogActivity", "mFirmwareObserver.onChanged hide " + data2);
                if (!f.tipLocked) {
                    f.firmwareTipView.setVisibility(8);
                    return;
                }
                return;
            }
            // Connected-device cache with at-rest encryption. When encryption is enabled and the
            // list is non-empty, every entity is checked for a plaintext address or name. If any
            // is found, the encrypted copies are written back and this emission is not published.
            // Publishing happens only on an emission in which nothing needed encrypting, or when
            // encryption is off.
            case 4: {
                final ConnectedDeviceEncryptDao c = (ConnectedDeviceEncryptDao) target;
                List<ConnectedDeviceEntity> list = (List) data;
                boolean z11 = false;
                if (EncryptConfig.INSTANCE.isEnabled() && list != null && !list.isEmpty()) {
                    boolean z12 = false;
                    ArrayList arrayList = new ArrayList();
                    for (ConnectedDeviceEntity connectedDeviceEntity : list) {
                        // Work is done on clones, so the entities in the emitted list keep their
                        // plaintext values. Both the originals and the encrypted clones go to the
                        // background task.
                        ConnectedDeviceEntity clone = (ConnectedDeviceEntity) connectedDeviceEntity.clone();
                        // An address is encrypted only if it parses as a Bluetooth MAC and is not
                        // already encrypted. Already-encrypted values fail the first check or the
                        // second, so they are never encrypted twice.
                        if (BluetoothAdapter.checkBluetoothAddress(connectedDeviceEntity.getMacAddress()) && !EarphoneUtils.isEncrypted(connectedDeviceEntity.getMacAddress())) {
                            clone.setMacAddress(EarphoneUtils.encrypt(connectedDeviceEntity.getMacAddress()));
                            z12 = true;
                        }
                        if (!TextUtils.isEmpty(connectedDeviceEntity.getName()) && !EarphoneUtils.isEncrypted(connectedDeviceEntity.getName())) {
                            clone.setName(EarphoneUtils.encrypt(connectedDeviceEntity.getName()));
                            z12 = true;
                        }
                        arrayList.add(clone);
                    }
                    // The rewrite runs on the IO pool, and only when at least one field changed. A
                    // list whose entries are all encrypted skips it and is published below.
                    if (z12) {
                        ((ThreadPoolExecutor) ThreadPools.IoExecutorHolder.executor).execute(new androidx.emoji2.text.e(c, list, arrayList, 4));
                    }
                    z11 = z12;
                }
                // Entries are grouped into the map before publishing. The whole list is dispatched
                // first, then each grouped key is handed to the result consumer, so consumers run
                // after `allDevices` holds the new list.
                if (!z11) {
                    HashMap hashMap = new HashMap();
                    list.forEach(new MacAddressGrouper(hashMap, 0));
                    c.allDevices.dispatchValue(list);
                    hashMap.forEach(new ResultConsumer(c, 1));
                    return;
                }
                return;
            }
            // Same encryption gate as the connected-device branch, but for hearing-enhancement
            // rows. Only addresses are checked, and the entities are changed in place rather than
            // cloned.
            case 5: {
                final HearingEnhancementEncryptDao c2 = (HearingEnhancementEncryptDao) target;
                List<HearingEnhancementEntity> list2 = (List) data;
                boolean z13 = false;
                if (EncryptConfig.INSTANCE.isEnabled() && list2 != null && !list2.isEmpty()) {
                    boolean z14 = false;
                    for (HearingEnhancementEntity hearingEnhancementEntity : list2) {
                        if (BluetoothAdapter.checkBluetoothAddress(hearingEnhancementEntity.getAddress()) && !EarphoneUtils.isEncrypted(hearingEnhancementEntity.getAddress())) {
                            // Because this sets the address on the emitted entity itself, the list
                            // handed to the serial executor already carries encrypted addresses.
                            hearingEnhancementEntity.setAddress(EarphoneUtils.encrypt(hearingEnhancementEntity.getAddress()));
                            z14 = true;
                        }
                    }
                    if (z14) {
                        // The write-back runs on the serial executor rather than the IO pool, so
                        // it is ordered with the other serial tasks.
                        ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new TaskRunnable(c2, list2, 14));
                    }
                    z13 = z14;
                }
                // The published value is a fresh `ArrayList` copy, so observers of
                // `allEntitiesLiveData` do not share the list object with this emission.
                if (!z13) {
                    HashMap hashMap2 = new HashMap();
                    list2.forEach(new MacAddressGrouper(hashMap2, 1));
                    c2.allEntitiesLiveData.dispatchValue(new ArrayList(list2));
                    hashMap2.forEach(new ResultConsumer(c2, 2));
                    return;
                }
                return;
            }
            // Equipment cache with the same gate. Four text fields (address, name, location
            // address, country name) are encrypted on clones. Non-zero coordinates are moved out
            // of the entity into separate storage.
            case 6: {
                final MelodyEquipmentEncryptDao c3 = (MelodyEquipmentEncryptDao) target;
                List<EarphoneDeviceEntity> list3 = (List) data;
                boolean z15 = false;
                if (EncryptConfig.INSTANCE.isEnabled() && list3 != null && !list3.isEmpty()) {
                    boolean z16 = false;
                    ArrayList arrayList2 = new ArrayList();
                    for (EarphoneDeviceEntity earphoneDeviceEntity : list3) {
                        // Clones carry the encrypted or cleared values. The original entities stay
                        // untouched until the background task receives both lists.
                        EarphoneDeviceEntity earphoneDeviceEntity2 = (EarphoneDeviceEntity) earphoneDeviceEntity.clone();
                        if (BluetoothAdapter.checkBluetoothAddress(earphoneDeviceEntity.getMacAddress()) && !EarphoneUtils.isEncrypted(earphoneDeviceEntity.getMacAddress())) {
                            earphoneDeviceEntity2.setMacAddress(EarphoneUtils.encrypt(earphoneDeviceEntity.getMacAddress()));
                            z16 = true;
                        }
                        if (!TextUtils.isEmpty(earphoneDeviceEntity.getName()) && !EarphoneUtils.isEncrypted(earphoneDeviceEntity.getName())) {
                            earphoneDeviceEntity2.setName(EarphoneUtils.encrypt(earphoneDeviceEntity.getName()));
                            z16 = true;
                        }
                        if (!TextUtils.isEmpty(earphoneDeviceEntity.getLocationAddress()) && !EarphoneUtils.isEncrypted(earphoneDeviceEntity.getLocationAddress())) {
                            earphoneDeviceEntity2.setLocationAddress(EarphoneUtils.encrypt(earphoneDeviceEntity.getLocationAddress()));
                            z16 = true;
                        }
                        if (!TextUtils.isEmpty(earphoneDeviceEntity.getCountryName()) && !EarphoneUtils.isEncrypted(earphoneDeviceEntity.getCountryName())) {
                            earphoneDeviceEntity2.setCountryName(EarphoneUtils.encrypt(earphoneDeviceEntity.getCountryName()));
                            z16 = true;
                        }
                        // A non-zero latitude is saved under a key built from the MAC address and
                        // `true`, and the clone's latitude is set to 0.0. Longitude uses the key
                        // with `false`. Moving coordinates does not set the rewrite flag by
                        // itself.
                        if (Double.compare(earphoneDeviceEntity.getLocationLatitude(), 0.0d) != 0) {
                            EarphoneUtils.saveCoordinate(EarphoneUtils.coordinateKey(earphoneDeviceEntity.getMacAddress(), true), earphoneDeviceEntity.getLocationLatitude());
                            earphoneDeviceEntity2.setLocationLatitude(0.0d);
                        }
                        if (Double.compare(earphoneDeviceEntity.getLocationLongitude(), 0.0d) != 0) {
                            EarphoneUtils.saveCoordinate(EarphoneUtils.coordinateKey(earphoneDeviceEntity.getMacAddress(), false), earphoneDeviceEntity.getLocationLongitude());
                            earphoneDeviceEntity2.setLocationLongitude(0.0d);
                        }
                        arrayList2.add(earphoneDeviceEntity2);
                    }
                    // The rewrite goes to the serial executor with both the original list and the
                    // clones.
                    if (z16) {
                        ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new TaskRunnable2(c3, list3, arrayList2, 3));
                    }
                    z15 = z16;
                }
                // Published only when no field needed encryption. Entries are grouped into the map
                // first, the list is dispatched, and each grouped entry is then passed to the
                // result handler.
                if (!z15) {
                    HashMap hashMap3 = new HashMap();
                    list3.forEach(new ActionConsumer(hashMap3, 4));
                    c3.equipmentsLiveData.dispatchValue(list3);
                    hashMap3.forEach(new ActivityResultHandler(c3, 2));
                    return;
                }
                return;
            }
            // Each emitted equipment row is merged into the repository's state map through
            // `compute` keyed by MAC address. The remapper decides whether to create, replace or
            // keep the existing state for that key.
            case 7: {
                final EarphoneRepositoryServerImpl f2 = (EarphoneRepositoryServerImpl) target;
                List<EarphoneDeviceEntity> list4 = (List) data;
                for (EarphoneDeviceEntity earphoneDeviceEntity : list4) {
                    f2.earphoneStates.compute(earphoneDeviceEntity.getMacAddress(), new DeviceEntityRemapper(f2, earphoneDeviceEntity));
                }
                // Runs once after all rows are merged, so the dress state is reset a single time
                // per emission, not once per device.
                ObtaTixSource.getInstance().resetDressState();
                return;
            }
            // Hearing-enhancement Bluetooth filter. Null emissions are dropped. The event id is
            // logged in hex before dispatch. Ids not matched by either switch level are ignored.
            case 8: {
                final HearingEnhancementConstants f3 = (HearingEnhancementConstants) target;
                BluetoothReceiveDto actionReceiveDto = (BluetoothReceiveDto) data;
                if (actionReceiveDto == null) {
                    return;
                }
                int eventId = actionReceiveDto.getEventId();
                Logger2.debug("HearingEnhancementRepository", "filterBluetoothData, eventId: 0x" + Integer.toHexString(eventId));
                switch (eventId) {
                    case 1048576:
                        SetCommandStateInfo setCommandStateInfo = (SetCommandStateInfo) actionReceiveDto.getData();
                        if (setCommandStateInfo != null) {
                            // Clears bit 15 of the response code before building the lookup key.
                            // For example, 0x8012 becomes 0x0012, so a response with that bit set
                            // finds the entry stored under the plain command.
                            int command = setCommandStateInfo.mResponseCommand & ~0x8000;
                            CompletableFuture<SetCommandResult> future = f3.pendingCommands.remove(f3.commandKey(setCommandStateInfo.getAddress(), command));
                            // The pending future is removed from the map whether or not it is
                            // completed here. A future already done or absent is simply left
                            // alone, so a late or duplicate response has no effect.
                            if (future != null && !future.isDone()) {
                                SetCommandResult setCommandResult = new SetCommandResult();
                                setCommandResult.setAddress(setCommandStateInfo.getAddress());
                                setCommandResult.setSetCommandStatus(setCommandStateInfo.getSetStatus());
                                future.complete(setCommandResult);
                                return;
                            }
                            return;
                        }
                        return;
                    // Ear-scan status is copied field by field into a DTO and set on its LiveData.
                    // A null payload is ignored.
                    case 1048644:
                        EarScanStatusInfo earScanStatusInfo = (EarScanStatusInfo) actionReceiveDto.getData();
                        Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_SCAN_STATUS_CHANGED, statusInfo: " + earScanStatusInfo);
                        if (earScanStatusInfo != null) {
                            EarScanStatusDTO earScanStatusDTO = new EarScanStatusDTO();
                            earScanStatusDTO.setAddress(earScanStatusInfo.getAddress());
                            earScanStatusDTO.setHearingType(earScanStatusInfo.getHearingType());
                            earScanStatusDTO.setStatus(earScanStatusInfo.getStatus());
                            ToastUtils.setValue(f3.earScanStatusLiveData, earScanStatusDTO);
                            return;
                        }
                        return;
                    // Ear-scan results copy address, action, unique id and result data into a DTO.
                    case 1048645:
                        EarScanResult earScanResult = (EarScanResult) actionReceiveDto.getData();
                        Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_SCAN_RESULT, earScanResult: " + earScanResult);
                        if (earScanResult != null) {
                            EarScanResultDTO earScanResultDTO = new EarScanResultDTO();
                            earScanResultDTO.setAddress(earScanResult.getAddress());
                            earScanResultDTO.setAction(earScanResult.getAction());
                            earScanResultDTO.setUniqueId(earScanResult.getUniqueId());
                            earScanResultDTO.setResultData(earScanResult.getResultData());
                            ToastUtils.setValue(f3.earScanResultLiveData, earScanResultDTO);
                            return;
                        }
                        return;
                    // Raw ear-scan data is not turned into a DTO here. It is handed as-is to a
                    // serial-executor task.
                    case 1048646:
                        EarScanResult earScanResult2 = (EarScanResult) actionReceiveDto.getData();
                        Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_SCAN_DATA, earScanResult: " + earScanResult2);
                        if (earScanResult2 != null) {
                            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new TaskRunnable(f3, earScanResult2, 18));
                            return;
                        }
                        return;
                    // Builds a map from packet uid to frequency data. Null or incomplete packets
                    // are skipped, so the map can be empty even when the packet list was not. A
                    // later packet with the same uid replaces an earlier one.
                    case 1048647:
                        FreqPacketInfo freqPacketInfo2 = (FreqPacketInfo) actionReceiveDto.getData();
                        Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS, packetInfo: " + freqPacketInfo2);
                        if (freqPacketInfo2 != null && !freqPacketInfo2.getFreqPackets().isEmpty()) {
                            HashMap hashMap4 = new HashMap();
                            Iterator<FreqPacket> it2 = freqPacketInfo2.getFreqPackets().iterator();
                            while (it2.hasNext()) {
                                FreqPacket next = it2.next();
                                // Ear-scan frequency curves go into the ear-scan curve fields. The
                                // hearing-enhancement branch below fills the separate non-ear-scan
                                // fields from the same packet getters.
                                if (next != null && next.isComplete()) {
                                    HearingEnhanceDataDTO hearingEnhanceDataDTO2 = new HearingEnhanceDataDTO();
                                    hearingEnhanceDataDTO2.setFreqType(next.getType());
                                    hearingEnhanceDataDTO2.setEnhanceType(next.getEnhanceType());
                                    hearingEnhanceDataDTO2.setEarScanFrequencyLeftCurveData(next.getLeftPerfectData());
                                    hearingEnhanceDataDTO2.setEarScanFrequencyRightCurveData(next.getRightPerfectData());
                                    hashMap4.put(next.getUid(), hearingEnhanceDataDTO2);
                                }
                            }
                            Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_HEARING_ENHANCE_FREQ_PARAMS, dataMap: " + hashMap4);
                            f3.earScanFreqDataLiveData.dispatchValue(hashMap4);
                            return;
                        }
                        return;
                    // Ids not matched by the first switch get a second lookup for the
                    // hearing-enhancement events. Anything still unmatched returns silently.
                    default:
                        switch (eventId) {
                            case 1048621:
                                EarScanStatusInfo hearingStatusInfo = (EarScanStatusInfo) actionReceiveDto.getData();
                                Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_HEARING_ENHANCE_STATUS_CHANGED, statusInfo: " + hearingStatusInfo);
                                if (hearingStatusInfo != null) {
                                    EarScanStatusDTO hearingStatusDTO = new EarScanStatusDTO();
                                    hearingStatusDTO.setAddress(hearingStatusInfo.getAddress());
                                    hearingStatusDTO.setHearingType(hearingStatusInfo.getHearingType());
                                    hearingStatusDTO.setStatus(hearingStatusInfo.getStatus());
                                    ToastUtils.setValue(f3.hearingStatusLiveData, hearingStatusDTO);
                                    return;
                                }
                                return;
                            // Same uid-to-data map build as the ear-scan frequency case. The
                            // result is published to `freqDataLiveData`, and the data goes into
                            // the plain frequency curve setters.
                            case 1048622:
                                FreqPacketInfo freqPacketInfo22 = (FreqPacketInfo) actionReceiveDto.getData();
                                Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_HEARING_ENHANCE_FREQ_PARAMS, packetInfo: " + freqPacketInfo22);
                                if (freqPacketInfo22 != null && !freqPacketInfo22.getFreqPackets().isEmpty()) {
                                    HashMap hashMap42 = new HashMap();
                                    Iterator<FreqPacket> it22 = freqPacketInfo22.getFreqPackets().iterator();
                                    while (it22.hasNext()) {
                                        FreqPacket next2 = it22.next();
                                        if (next2 != null && next2.isComplete()) {
                                            HearingEnhanceDataDTO hearingEnhanceDataDTO2 = new HearingEnhanceDataDTO();
                                            hearingEnhanceDataDTO2.setFreqType(next2.getType());
                                            hearingEnhanceDataDTO2.setEnhanceType(next2.getEnhanceType());
                                            hearingEnhanceDataDTO2.setFrequencyLeftCurveData(next2.getLeftPerfectData());
                                            hearingEnhanceDataDTO2.setFrequencyRightCurveData(next2.getRightPerfectData());
                                            hashMap42.put(next2.getUid(), hearingEnhanceDataDTO2);
                                        }
                                    }
                                    Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_HEARING_ENHANCE_FREQ_PARAMS, dataMap: " + hashMap42);
                                    f3.freqDataLiveData.dispatchValue(hashMap42);
                                    return;
                                }
                                return;
                            // A null enhancement payload is logged as an error. A present one is
                            // processed on the serial executor instead of here.
                            case 1048623:
                                HearingEnhancementInfo hearingEnhancementInfo = (HearingEnhancementInfo) actionReceiveDto.getData();
                                Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_HEARING_ENHANCE_DATA, hearingEnhancementInfo: " + hearingEnhancementInfo);
                                if (hearingEnhancementInfo == null) {
                                    Logger2.error("HearingEnhancementRepository", "EVENT_ID_BT_HEARING_ENHANCE_DATA, hearingEnhancementInfo is null");
                                    return;
                                }
                                ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new androidx.window.layout.DeferredPayloadAction(f3, hearingEnhancementInfo, 10));
                                return;
                            // Restore data is published before anything else, whether or not a
                            // current usage entity exists.
                            case 1048624:
                                DeviceInfo deviceInfo4 = (DeviceInfo) actionReceiveDto.getData();
                                Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_RESTORE_DATA_INFO, deviceInfo: " + deviceInfo4);
                                if (deviceInfo4 != null) {
                                    f3.earRestoreDataLiveData.dispatchValue(deviceInfo4.getEarRestoreDataInfoList());
                                    Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_RESTORE_DATA_INFO, infoList: " + deviceInfo4.getEarRestoreDataInfoList());
                                    // Without a current usage entity there is nothing to merge
                                    // into, so the branch stops after publishing.
                                    HearingEnhancementEntity d10 = f3.currentUsageEntity.getValue();
                                    if (d10 == null) {
                                        Logger2.debug("HearingEnhancementRepository", "EVENT_ID_BT_EAR_RESTORE_DATA_INFO currentUsageEntity is null when receive restore data");
                                        return;
                                    }
                                    // A copy of the current entity is made here. The serial task
                                    // receives the copy, the restore info and the original, so the
                                    // LiveData value is not changed on this thread.
                                    final HearingEnhancementEntity hearingEnhancementEntity2 = ObjectCopier.copyOf(d10, HearingEnhancementEntity.class);
                                    ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new BackgroundTask(f3, hearingEnhancementEntity2, deviceInfo4, d10, 2));
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                }
            }
            // Account-bound device changes are posted to the view model's handler and run there
            // later, not inline in the observer.
            case 9: {
                final EarDeviceCardViewModel f4 = (EarDeviceCardViewModel) target;
                AccountBondDevice accountBondDevice = (AccountBondDevice) data;
                f4.handler.post(new androidx.appcompat.widget.DeferredAction(accountBondDevice, 20));
                return;
            }
            // A null screen state is ignored. A value is posted to the triangle-sync handler
            // inside a settings runnable built with it.
            case 10: {
                Boolean bool = (Boolean) data;
                if (bool != null) {
                    boolean booleanValue = bool.booleanValue();
                    Logger2.debug("SyncExecutor", "syncHostScreenOnInfo 11 isScreenOn = " + booleanValue);
                    TriangleHandler triangleHandler2 = TriangleHandler.Holder.INSTANCE;
                    TriangleSettingsRunnable triangleSettingsRunnable = new TriangleSettingsRunnable(booleanValue, 0);
                    triangleHandler2.handler.post(triangleSettingsRunnable);
                    return;
                }
                return;
            }
            // Control-settings refresh for a connected device. A null value only logs. Otherwise
            // the screen is enabled or disabled by connection state, optional items are appended,
            // and each control action then drives two passes: category and extra-preference
            // visibility, then binding of the matching selectable preference.
            case 11: {
                final ControlBaseFragment f5 = (ControlBaseFragment) target;
                ZaldaRioVO zaldaRioVO2 = (ZaldaRioVO) data;
                LogHelper.appendAndLog(new StringBuilder().append("onZaldaRioChange: zaldaRioVO==null:"), zaldaRioVO2 == null, "BaseZaldaRioFragment");
                if (zaldaRioVO2 == null) {
                    return;
                }
                Logger2.trace("BaseZaldaRioFragment", "onZaldaRioChange:zaldaRioVO: " + zaldaRioVO2, null);
                // Only when running inside one specific host package: connect state 2 re-enables
                // the screen and clears `dialogDismissed`. Any other state closes at most one open
                // dialog and disables the screen.
                if ("com.heytap.headset".equals(f5.requireActivity().getPackageName())) {
                    if (zaldaRioVO2.getConnectState() == 2) {
                        f5.getPreferenceScreen().setEnabled(true);
                        f5.dialogDismissed = false;
                    } else {
                        // Only the topmost fragment in the parent manager is examined. If it is a
                        // bottom-sheet preference dialog and nothing has been dismissed yet, it is
                        // closed and the flag set. This makes the child-manager check below skip.
                        if (f5.getParentFragmentManager().getFragments().size() > 0) {
                            Fragment fragment = (Fragment) f5.getParentFragmentManager().getFragments().get(f5.getParentFragmentManager().getFragments().size() - 1);
                            if (fragment instanceof com.garberex.appcompat.preference.BottomSheetPreferenceDialog) {
                                Dialog dialog = ((com.garberex.appcompat.preference.BottomSheetPreferenceDialog) fragment).getDialog();
                                if ((dialog instanceof com.garberex.appcompat.panel.PanelBottomSheetDialog) && !f5.dialogDismissed) {
                                    ((com.garberex.appcompat.panel.PanelBottomSheetDialog) dialog).u(true);
                                    f5.dialogDismissed = true;
                                }
                            }
                        }
                        // The child-manager check likewise looks only at the last fragment. It
                        // dismisses a multi-select dialog only if the parent-manager step did not
                        // already dismiss one during this disconnection.
                        if (f5.getChildFragmentManager().getFragments().size() > 0) {
                            Fragment fragment2 = (Fragment) f5.getChildFragmentManager().getFragments().get(f5.getChildFragmentManager().getFragments().size() - 1);
                            if (fragment2 instanceof MultiSelectListPreferenceDialogFragment) {
                                Dialog dialog2 = ((MultiSelectListPreferenceDialogFragment) fragment2).getDialog();
                                if ((dialog2 instanceof MultiSelectListDialog) && !f5.dialogDismissed) {
                                    ((MultiSelectListDialog) dialog2).dismiss();
                                    f5.dialogDismissed = true;
                                }
                            }
                        }
                        f5.getPreferenceScreen().setEnabled(false);
                    }
                }
                // Outside that host package, state 3 finishes the activity and stops. In the host
                // package, state 3 takes the disable path above and processing continues.
                if (!"com.heytap.headset".equals(f5.requireActivity().getPackageName()) && zaldaRioVO2.getConnectState() == 3) {
                    Activity t10 = f5.getActivity();
                    if (t10 != null) {
                        t10.finish();
                        return;
                    }
                    return;
                }
                // A missing or empty control list stops here, before the noise modes are reloaded
                // or any preference is touched.
                List<ZaldaRioVO.ActionItem> control = zaldaRioVO2.getControl();
                if (control == null || control.isEmpty()) {
                    return;
                }
                // The fragment's mode list is replaced on every non-empty emission. The
                // multi-select pass below removes unsupported entries from this same list object.
                f5.noiseReductionModes = zaldaRioVO2.getNoiseReductionModeList(f5.productId, f5.productName);
                // Items 21 and 24 are appended to the device's own list, which modifies the list
                // held by zaldaRioVO2.
                control.addAll(Arrays.asList(new ZaldaRioVO.ActionItem(21), new ZaldaRioVO.ActionItem(24)));
                Logger2.debug("BaseZaldaRioFragment", "onZaldaRioChange: zaldaRioVO.getVersionInfoList() == null:" + (zaldaRioVO2.getDeviceVersionList() == null));
                // The per-item values are re-read on every iteration. They come from the same
                // emission, so every action item sees the same key functions, versions and noise
                // info.
                for (ZaldaRioVO.ActionItem actionItem : control) {
                    List<KeyFunctionInfoDTO> keyFunctions = zaldaRioVO2.getKeyFunctions();
                    List<ProductInfo.NoiseReductionMode> list6 = f5.noiseReductionModes;
                    List<DeviceVersionDTO> deviceVersionList = zaldaRioVO2.getDeviceVersionList();
                    NoiseReductionInfoDTO noiseReductionInfoVO = zaldaRioVO2.getNoiseReductionInfoVO();
                    int connectState = zaldaRioVO2.getConnectState();
                    // Null items are skipped before either switch, so they change neither
                    // visibility nor bindings.
                    if (actionItem == null) {
                        continue;
                    }
                    // The first pass only reveals categories and fixed extra preferences. Actions
                    // such as 6, 11 and 19 appear both here and in the binding switch below, so
                    // one item can show the long-press category and also bind a preference.
                    switch (actionItem.getAction()) {
                        case 6:
                        case 11:
                        case 19:
                        case 20:
                        case 22:
                        case 25:
                        case 26:
                        case 27:
                            f5.longPressCategory.setVisible(true);
                            break;
                        case 7:
                            f5.gestureCategory.setVisible(true);
                            f5.slideUpPreference.setVisible(true);
                            f5.slideUpPreference.setSummaryProvider(null);
                            // Title and summary depend on ear side. Side 0 gets the left texts and
                            // side 1 the right texts. Any other side shows the preference with its
                            // summary provider removed and the texts unchanged.
                            if (f5.getEarSide() == 0) {
                                f5.slideUpPreference.setTitle(R.string.melody_ui_earphone_function_control_slide_up_left);
                                f5.slideUpPreference.setSummary(R.string.melody_ui_earphone_function_control_increace_volume);
                                break;
                            } else if (f5.getEarSide() == 1) {
                                f5.slideUpPreference.setTitle(R.string.melody_ui_earphone_function_control_slide_up_right);
                                f5.slideUpPreference.setSummary(R.string.melody_ui_earphone_function_control_last_song);
                                break;
                            }
                            break;
                        case 8:
                            f5.gestureCategory.setVisible(true);
                            f5.slideDownPreference.setVisible(true);
                            f5.slideDownPreference.setSummaryProvider(null);
                            if (f5.getEarSide() == 0) {
                                f5.slideDownPreference.setTitle(R.string.melody_ui_earphone_function_control_slide_down_left);
                                f5.slideDownPreference.setSummary(R.string.melody_ui_earphone_function_control_decreace_volume);
                                break;
                            } else if (f5.getEarSide() == 1) {
                                f5.slideDownPreference.setTitle(R.string.melody_ui_earphone_function_control_slide_down_right);
                                f5.slideDownPreference.setSummary(R.string.melody_ui_earphone_function_control_next_song);
                                break;
                            }
                            break;
                        // Actions 12 and 13 both reveal the pair-mode preference and differ only
                        // in the tip summary they set.
                        case 12:
                            f5.gestureCategory.setVisible(true);
                            f5.pairModePreference.setVisible(true);
                            f5.pairModePreference.setSummaryProvider(null);
                            f5.pairModePreference.setSummary(R.string.melody_ui_press_double_ear_tip);
                            break;
                        case 13:
                            f5.gestureCategory.setVisible(true);
                            f5.pairModePreference.setVisible(true);
                            f5.pairModePreference.setSummaryProvider(null);
                            f5.pairModePreference.setSummary(R.string.melody_ui_earphone_pair_mode_tip5);
                            break;
                        case 14:
                            f5.gestureCategory.setVisible(true);
                            f5.pinchOncePreference.setVisible(true);
                            f5.pinchOncePreference.setSummaryProvider(null);
                            f5.pinchOncePreference.setSummary(R.string.melody_ui_earphone_function_control_play_pause);
                            f5.pinchOncePreference.setTitle(R.string.melody_ui_function_guide_pinch_once_title);
                            f5.pinchOncePreference.setOnPreferenceClickListener(PinchOnceListener.INSTANCE);
                            break;
                        case 15:
                            f5.gestureCategory.setVisible(true);
                            f5.pinchTwicePreference.setVisible(true);
                            f5.pinchTwicePreference.setSummaryProvider(null);
                            f5.pinchTwicePreference.setSummary(R.string.melody_ui_earphone_function_control_next_song);
                            f5.pinchTwicePreference.setTitle(R.string.melody_ui_function_guide_pinch_twice_title);
                            f5.pinchTwicePreference.setOnPreferenceClickListener(PinchTwiceListener.INSTANCE);
                            break;
                        // Item 21 shows the extra preference only for products whose white-list
                        // entry marks the feature supported. It waits for both the control
                        // resource download and resource fetch type 4 to finish, and the callback
                        // runs on the main thread. Missing product info or support hides the
                        // preference at once.
                        case 21: {
                            ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(f5.productId, f5.productName);
                            if (productInfo != null) {
                                ProductInfo.FunctionInfo function = productInfo.getFunction();
                                if (function != null && FeatureSupportUtils.isSupported(function.getWelleVelSupport())) {
                                    // An unparsable color id becomes -1, and that value is passed
                                    // to both downloads.
                                    int colorId = ToastUtils.parseInt(f5.colorId, -1);
                                    CompletableFuture future = CompletableFuture.allOf(DownloadRepository.getInstance().downloadControlResource(f5.productId, colorId), DownloadRepository.getInstance().fetchResource(f5.productId, colorId, 4));
                                    future.whenCompleteAsync(new GuideLoadCallback(f5, 2), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
                                    break;
                                }
                            }
                            f5.welleVelPreference.setVisible(false);
                            break;
                        }
                        // Both the feature preference and its tip follow the same support check
                        // for function 24, so they are always shown or hidden together.
                        case 24:
                            f5.headsetFeaturePreference.setVisible(f5.isFunctionSupported(24));
                            f5.headsetFeatureTipPreference.setVisible(f5.isFunctionSupported(24));
                            break;
                        default:
                            break;
                    }
                    // Second pass: maps the action to one of seven control preferences. Several
                    // actions share a preference, for example 1 and 16 both bind single tap.
                    // Actions with no mapping leave `preference` null and skip binding.
                    Preference preference = null;
                    switch (actionItem.getAction()) {
                        case 1:
                        case 16:
                            preference = f5.singleTapPreference;
                            break;
                        case 2:
                        case 17:
                            preference = f5.doubleTapPreference;
                            break;
                        case 3:
                        case 18:
                            preference = f5.tripleTapPreference;
                            break;
                        case 4:
                        case 19:
                            preference = f5.holdPreference;
                            break;
                        case 5:
                            preference = f5.longPressPreference;
                            break;
                        case 6:
                        case 22:
                        case 26:
                            preference = f5.superLongPressPreference;
                            break;
                        case 11:
                        case 20:
                        case 25:
                        case 27:
                            preference = f5.noiseModePreference;
                            break;
                        default:
                            break;
                    }
                    if (preference != null) {
                        String str5 = f5.address;
                        // Combines the item's support flags by bitwise OR. For example, flags [1,
                        // 4] give 5, and a null list gives 0, which lists no functions.
                        int support = actionItem.getSupport() == null ? 0 : actionItem.getSupport().stream().reduce(0, (a, b) -> a | b);
                        boolean isFeatureEnabled = MelodyUiManager.getInstance().isFeatureEnabled();
                        Logger2.debug("DeviceControlPreferenceUtils", "getEntriesFunctions\uff0c support = " + support);
                        ArrayList arrayList3 = new ArrayList();
                        // A function code becomes an entry only when its bit is in the low 20 bits
                        // of the support mask. For example, support 5 keeps codes 1 and 4 and
                        // drops 2. Code 2 is also dropped in one app variant, and code 8192 when
                        // the address is restricted for "gameMode".
                        for (int i14 : ControlMappingUtils.FUNCTION_CODES) {
                            if (i14 != 2 || !AppConfig2.isOplusApp(AppContext.context)) {
                                if (i14 != 8192 || !FunctionRestrictions.getInstance().isRestricted(str5, "gameMode")) {
                                    // A null name from the lookup is dropped, so the entry array
                                    // can be shorter than the number of supported codes.
                                    CharSequence functionName = (0xfffff & support & i14) != 0 ? ControlMappingUtils.getFunctionName(AppContext.context, i14, isFeatureEnabled) : null;
                                    if (functionName != null) {
                                        arrayList3.add(functionName);
                                    }
                                } else {
                                    Logger2.info("DeviceControlPreferenceUtils", "getEntriesFunctions le audio not support game mode");
                                }
                            } else {
                                Logger2.info("DeviceControlPreferenceUtils", "getEntriesFunctions oplus not support free music");
                            }
                        }
                        // The entry array doubles as the entry values below. Each selectable
                        // option is identified by its display name.
                        CharSequence[] charSequenceArr = (CharSequence[]) arrayList3.toArray(new CharSequence[arrayList3.size()]);
                        Context applicationContext = f5.getActivity().getApplicationContext();
                        CharSequence[] charSequenceArr2 = null;
                        // Builds summaries parallel to the entries. An index gets text only when
                        // its entry equals one of five known function names, and other positions
                        // stay null. Without an application context the summaries stay null.
                        if (applicationContext != null && charSequenceArr != null) {
                            CharSequence[] charSequenceArr3 = new CharSequence[charSequenceArr.length];
                            for (int i15 = 0; i15 < charSequenceArr.length; i15++) {
                                charSequenceArr3[i15] = null;
                                if (TextUtils.equals(charSequenceArr[i15], applicationContext.getString(R.string.melody_ui_earphone_function_listening_music))) {
                                    charSequenceArr3[i15] = applicationContext.getString(R.string.melody_ui_earphone_function_listening_music_summary);
                                } else if (TextUtils.equals(charSequenceArr[i15], applicationContext.getString(R.string.melody_common_earphone_function_control_collect_music))) {
                                    charSequenceArr3[i15] = applicationContext.getString(R.string.melody_ui_earphone_function_collect_music_summary);
                                } else if (TextUtils.equals(charSequenceArr[i15], applicationContext.getString(R.string.melody_ui_earphone_function_control_adjust_volume))) {
                                    charSequenceArr3[i15] = applicationContext.getString(R.string.melody_ui_function_adjust_volume_summary);
                                } else if (TextUtils.equals(charSequenceArr[i15], applicationContext.getString(R.string.melody_ui_earphone_function_control_switch_song))) {
                                    charSequenceArr3[i15] = applicationContext.getString(R.string.melody_ui_function_switch_song_summary);
                                } else if (TextUtils.equals(charSequenceArr[i15], applicationContext.getString(R.string.melody_ui_earphone_function_control_switch_device))) {
                                    charSequenceArr3[i15] = applicationContext.getString(R.string.melody_ui_function_super_long_press_dialog_summary);
                                }
                            }
                            charSequenceArr2 = charSequenceArr3;
                        }
                        // Single-select binding. The preference is made visible, titled by ear
                        // text and adjusted code, and given entries, values, summaries and the
                        // action item as its selected value.
                        if (preference instanceof ColorSingleSelectPreference) {
                            ColorSingleSelectPreference colorSingleSelectPreference = (ColorSingleSelectPreference) preference;
                            colorSingleSelectPreference.setVisible(true);
                            // Picks which key-function record applies. Ear side 1 matches device
                            // type 2, any other side matches type 1, and type 4 matches both
                            // sides. The first record whose button action equals this action's
                            // button action wins.
                            int i16 = f5.getEarSide() == 1 ? 2 : 1;
                            KeyFunctionInfoDTO keyFunctionInfoDTO = null;
                            if (keyFunctions != null && !keyFunctions.isEmpty()) {
                                Iterator<KeyFunctionInfoDTO> it3 = keyFunctions.iterator();
                                while (it3.hasNext()) {
                                    KeyFunctionInfoDTO next3 = it3.next();
                                    if (next3 != null && ((next3.getDeviceType() == i16 || next3.getDeviceType() == 4) && EarphoneHelper.toButtonAction(actionItem.getAction()) == next3.getButtonAction())) {
                                        // A chosen game-mode function (17) on an address
                                        // restricted for "gameMode" is rewritten to 0 on the DTO
                                        // itself. Later reads of that record therefore see 0 as
                                        // well.
                                        if (next3.getFunction() == 17 && FunctionRestrictions.getInstance().isRestricted(f5.address, "gameMode")) {
                                            Logger2.info("BaseZaldaRioFragment", "setSingleSelectPreference le audio not support game mode, changed to none");
                                            next3.setFunction(0);
                                        }
                                        keyFunctionInfoDTO = next3;
                                        break;
                                    }
                                }
                            }
                            ControlMappingUtils.bindGestureTitle(f5.getActivity().getApplicationContext(), colorSingleSelectPreference, f5.getShowEarText(actionItem.getShowEar()), ControlMappingUtils.adjustFunctionCode(f5.productId, actionItem.getAction()));
                            colorSingleSelectPreference.setEntries(charSequenceArr);
                            colorSingleSelectPreference.setEntryValues(charSequenceArr);
                            colorSingleSelectPreference.h0 = charSequenceArr2;
                            colorSingleSelectPreference.selectedValue = actionItem;
                            // The current value is shown only when a record was found and connect
                            // state is 2. Otherwise the preference keeps whatever value it held
                            // before.
                            if (keyFunctionInfoDTO != null && connectState == 2) {
                                Context applicationContext2 = f5.getActivity().getApplicationContext();
                                int functionCode = ControlMappingUtils.toFunctionCode(keyFunctionInfoDTO.getFunction(), f5.productName);
                                if (applicationContext2 != null) {
                                    CharSequence functionName2 = ControlMappingUtils.getFunctionName(applicationContext2, functionCode, MelodyUiManager.getInstance().isFeatureEnabled());
                                    if (functionName2 != null) {
                                        colorSingleSelectPreference.updateValue(functionName2.toString());
                                        colorSingleSelectPreference.setValueFromObject(functionName2.toString());
                                    }
                                }
                            }
                        } else if (preference instanceof CustomMultiSelectPreference) {
                            // Multi-select branch for noise mode. It always writes to
                            // `noiseModePreference`, which is the preference this branch was
                            // reached through, because only noise-mode actions map to it.
                            CustomMultiSelectPreference customMultiSelectPreference = f5.noiseModePreference;
                            // The dialog's `selectedCount` field is set to the action number
                            // itself.
                            customMultiSelectPreference.multiSelectDialog.selectedCount = actionItem.getAction();
                            f5.noiseModePreference.setVisible(true);
                            MultiSelectListPreferenceDialogFragment r0 = f5.noiseModePreference.multiSelectDialog;
                            r0.multiSelectVo.setNegativeResId(R.string.melody_ui_common_cancel);
                            BaseMultiSelectDialog baseMultiSelectDialog2 = r0.dialog;
                            if (baseMultiSelectDialog2 != null) {
                                baseMultiSelectDialog2.negativeClickListener = new PrimaryDialogClickListener(baseMultiSelectDialog2, 1);
                            }
                            MultiSelectListPreferenceDialogFragment r01 = f5.noiseModePreference.multiSelectDialog;
                            r01.multiSelectVo.setPositiveResId(R.string.melody_ui_common_confirm);
                            BaseMultiSelectDialog baseMultiSelectDialog3 = r01.dialog;
                            if (baseMultiSelectDialog3 != null) {
                                baseMultiSelectDialog3.positiveClickListener = new DialogClickListener(baseMultiSelectDialog3, 1);
                            }
                            // Removes from the shared mode list every null mode and every mode
                            // that depends on the ear device but is not supported by the reported
                            // noise info. With no noise info, every ear-decided mode is removed.
                            // Modes not decided by the ear always stay.
                            if (!CommonUtils.isEmpty(list6)) {
                                Iterator<ProductInfo.NoiseReductionMode> it4 = list6.iterator();
                                while (it4.hasNext()) {
                                    ProductInfo.NoiseReductionMode next4 = it4.next();
                                    boolean supported;
                                    if (next4 != null) {
                                        if (next4.getDecideByEarDevice()) {
                                            supported = noiseReductionInfoVO != null && noiseReductionInfoVO.isSupportNoiseReductionModeValue(next4.getProtocolIndex());
                                        } else {
                                            supported = true;
                                        }
                                    } else {
                                        supported = false;
                                    }
                                    if (!supported) {
                                        it4.remove();
                                    }
                                }
                            }
                            CustomMultiSelectPreference customMultiSelectPreference2 = f5.noiseModePreference;
                            customMultiSelectPreference2.selectedValue = actionItem;
                            // Configuration below runs only while the dialog fragment is not
                            // added. A refresh that arrives while the dialog is open does not
                            // rebuild its options.
                            if (!customMultiSelectPreference2.multiSelectDialog.isAdded()) {
                                CustomMultiSelectPreference customMultiSelectPreference3 = f5.noiseModePreference;
                                customMultiSelectPreference3.setOnPreferenceClickListener(new PreferenceClickListener(f5));
                                String str6 = f5.productId;
                                customMultiSelectPreference3.multiSelectDialog.multiSelectVo.setProductId(str6);
                                CustomMultiSelectPreference customMultiSelectPreference4 = f5.noiseModePreference;
                                int i17;
                                // Choose mode is 2 only for one specific product name whose
                                // running version reads "-1". That product with any other version,
                                // and every other product, gets mode 1.
                                if ("OPPO Enco X".equals(f5.productName)) {
                                    String runningVersion = DeviceUtils.getRunningVersion(deviceVersionList);
                                    Logger2.debug("BaseZaldaRioFragment", "getChooseMode: version:" + runningVersion);
                                    if (TextUtils.equals("-1", runningVersion)) {
                                        i17 = 2;
                                    } else {
                                        CommonUtils.compareVersion("130", runningVersion);
                                        i17 = 1;
                                    }
                                } else {
                                    i17 = 1;
                                }
                                MultiSelectListPreferenceDialogFragment r02 = customMultiSelectPreference4.multiSelectDialog;
                                r02.multiSelectVo.setChooseMode(i17);
                                MultiSelectListDialog y4 = r02.dialog;
                                if (y4 != null) {
                                    y4.setChooseMode(i17);
                                }
                                // A positive minimum from the action item wins. Otherwise products
                                // that `requiresTwoModes` need 2 selections and the rest need 1.
                                // The value goes to both the dialog's data object and, if created,
                                // the live dialog.
                                if (actionItem.getMinSelectCount() > 0) {
                                    CustomMultiSelectPreference customMultiSelectPreference5 = f5.noiseModePreference;
                                    int minSelectCount = actionItem.getMinSelectCount();
                                    MultiSelectListPreferenceDialogFragment multiSelectListPreferenceDialogFragment = customMultiSelectPreference5.multiSelectDialog;
                                    multiSelectListPreferenceDialogFragment.multiSelectVo.setMinimumChooseCount(minSelectCount);
                                    MultiSelectListDialog y5 = multiSelectListPreferenceDialogFragment.dialog;
                                    if (y5 != null) {
                                        y5.minimumChooseCount = minSelectCount;
                                    }
                                } else {
                                    CustomMultiSelectPreference customMultiSelectPreference6 = f5.noiseModePreference;
                                    int i18 = EarphoneHelper.requiresTwoModes(f5.productId) ? 2 : 1;
                                    MultiSelectListPreferenceDialogFragment multiSelectListPreferenceDialogFragment2 = customMultiSelectPreference6.multiSelectDialog;
                                    multiSelectListPreferenceDialogFragment2.multiSelectVo.setMinimumChooseCount(i18);
                                    MultiSelectListDialog y6 = multiSelectListPreferenceDialogFragment2.dialog;
                                    if (y6 != null) {
                                        y6.minimumChooseCount = i18;
                                    }
                                }
                                ControlMappingUtils.bindGestureTitle(f5.requireContext(), f5.noiseModePreference, f5.getShowEarText(actionItem.getShowEar()), ControlMappingUtils.adjustFunctionCode(f5.productId, actionItem.getAction()));
                                // Entries, values and summaries are rebuilt from the mode list
                                // after the removals above. For products matched against 396308,
                                // duplicate texts are collapsed, so two modes with the same text
                                // yield one entry.
                                if (list6 != null) {
                                    Context w10 = f5.requireContext();
                                    String str7 = f5.productId;
                                    ArrayList arrayList4 = new ArrayList();
                                    // Without a context the entries become an empty array rather
                                    // than null. The dialog is still updated and then offers
                                    // nothing.
                                    if (w10 != null) {
                                        for (ProductInfo.NoiseReductionMode noiseReductionMode : list6) {
                                            if (noiseReductionMode != null) {
                                                String noiseModeText = ControlMappingUtils.getNoiseModeText(w10, noiseReductionMode.getModeType(), str7);
                                                if (noiseModeText != null) {
                                                    if (ProductMatcher.matches(396308, str7)) {
                                                        if (!arrayList4.contains(noiseModeText)) {
                                                            arrayList4.add(noiseModeText);
                                                        }
                                                    } else {
                                                        arrayList4.add(noiseModeText);
                                                    }
                                                }
                                            }
                                        }
                                        charSequenceArr2 = (CharSequence[]) arrayList4.toArray(new CharSequence[arrayList4.size()]);
                                    } else {
                                        charSequenceArr2 = new CharSequence[0];
                                    }
                                    MultiSelectListPreferenceDialogFragment r03 = f5.noiseModePreference.multiSelectDialog;
                                    r03.multiSelectVo.setEntries(r03.toStringList(charSequenceArr2));
                                    BaseMultiSelectDialog baseMultiSelectDialog4 = r03.dialog;
                                    if (baseMultiSelectDialog4 != null) {
                                        baseMultiSelectDialog4.entries = charSequenceArr2;
                                    }
                                    MultiSelectListPreferenceDialogFragment r04 = f5.noiseModePreference.multiSelectDialog;
                                    r04.multiSelectVo.setEntryValues(r04.toStringList(charSequenceArr2));
                                    BaseMultiSelectDialog baseMultiSelectDialog5 = r04.dialog;
                                    if (baseMultiSelectDialog5 != null) {
                                        baseMultiSelectDialog5.entryValues = charSequenceArr2;
                                    }
                                    CustomMultiSelectPreference customMultiSelectPreference8 = f5.noiseModePreference;
                                    Context w11 = f5.requireContext();
                                    String str8 = f5.productId;
                                    ArrayList arrayList5 = new ArrayList();
                                    if (w11 != null) {
                                        // Summaries are built in a separate loop over the same
                                        // modes. Here a mode whose tip text is null adds nothing.
                                        for (ProductInfo.NoiseReductionMode noiseReductionMode2 : list6) {
                                            int modeType = noiseReductionMode2.getModeType();
                                            if (ProductMatcher.matches(396308, str8)) {
                                                String language = Locale.getDefault().getLanguage();
                                                // For the matched products, languages starting with
                                                // "en" select the alternative transparent and
                                                // reduction tips. Mode types 3, 4 and 7 all share
                                                // the weak-reduction tip.
                                                boolean z13 = !TextUtils.isEmpty(language) && language.startsWith("en");
                                                String string = modeType == 1 ? w11.getString(R.string.melody_ui_noise_normal_mode_tips_ops) : modeType == 2 ? z13 ? w11.getString(R.string.melody_ui_noise_transparent_mode_tips_175) : w11.getString(R.string.melody_ui_function_noise_transparent_mode_tips) : (modeType == 3 || modeType == 4 || modeType == 7) ? z13 ? w11.getString(R.string.melody_ui_noise_reduction_weak_mode_tips_175) : w11.getString(R.string.melody_ui_function_noise_reduction_weak_mode_tips) : null;
                                                if (string != null) {
                                                    if (ProductMatcher.matches(396308, str8)) {
                                                        if (!arrayList5.contains(string)) {
                                                            arrayList5.add(string);
                                                        }
                                                    } else {
                                                        arrayList5.add(string);
                                                    }
                                                }
                                            } else {
                                                // Other products map mode types 1 to 6 to their own
                                                // tips. Any other type has no summary.
                                                String string2 = modeType == 1 ? w11.getString(R.string.melody_ui_function_noise_normal_mode_tips) : modeType == 2 ? w11.getString(R.string.melody_ui_function_noise_transparent_mode_tips) : modeType == 3 ? w11.getString(R.string.melody_ui_function_noise_reduction_weak_mode_tips) : modeType == 4 ? w11.getString(R.string.melody_ui_function_noise_reduction_strong_mode_tips) : modeType == 5 ? w11.getString(R.string.melody_ui_function_noise_reduction_open_summary) : modeType == 6 ? w11.getString(R.string.melody_ui_function_transparent_voice_summary) : null;
                                                if (string2 != null) {
                                                    if (ProductMatcher.matches(396308, str8)) {
                                                        if (!arrayList5.contains(string2)) {
                                                            arrayList5.add(string2);
                                                        }
                                                    } else {
                                                        arrayList5.add(string2);
                                                    }
                                                }
                                            }
                                        }
                                        charSequenceArr2 = (CharSequence[]) arrayList5.toArray(new CharSequence[arrayList5.size()]);
                                    } else {
                                        charSequenceArr2 = new CharSequence[0];
                                    }
                                    MultiSelectListPreferenceDialogFragment r05 = customMultiSelectPreference8.multiSelectDialog;
                                    r05.multiSelectVo.setEntrySummaries(r05.toStringList(charSequenceArr2));
                                    BaseMultiSelectDialog baseMultiSelectDialog6 = r05.dialog;
                                    if (baseMultiSelectDialog6 != null) {
                                        baseMultiSelectDialog6.summaries = charSequenceArr2;
                                    }
                                }
                                // The current selection and summary are applied only when the
                                // noise info reports mode information. Otherwise the dialog keeps
                                // its configured options without a preselected value.
                                int action = actionItem.getAction();
                                if (noiseReductionInfoVO != null && noiseReductionInfoVO.isNoiseReductionModeInfo() && f5.noiseModePreference != null) {
                                    StringBuilder sb2 = new StringBuilder();
                                    Set hashSet = new HashSet();
                                    // Only modes supported by the device contribute. The same
                                    // texts fill both the selected-value set and a "/"-joined
                                    // display string.
                                    if (list6 != null && !list6.isEmpty()) {
                                        Context w12 = f5.requireContext();
                                        String str9 = f5.productId;
                                        ArrayList arrayList6 = new ArrayList();
                                        for (ProductInfo.NoiseReductionMode noiseReductionMode3 : list6) {
                                            if (noiseReductionMode3 != null && noiseReductionInfoVO.isSupportNoiseReductionModeValue(noiseReductionMode3.getProtocolIndex())) {
                                                String noiseModeText2 = ControlMappingUtils.getNoiseModeText(w12, noiseReductionMode3.getModeType(), str9);
                                                if (ProductMatcher.matches(396308, str9)) {
                                                    if (!arrayList6.contains(noiseModeText2)) {
                                                        arrayList6.add(noiseModeText2);
                                                    }
                                                } else {
                                                    arrayList6.add(noiseModeText2);
                                                }
                                            }
                                        }
                                        hashSet.addAll(arrayList6);
                                        Iterator it5 = arrayList6.iterator();
                                        while (it5.hasNext()) {
                                            String str10 = (String) it5.next();
                                            sb2.append(str10);
                                            sb2.append("/");
                                        }
                                    }
                                    String sb3 = sb2.toString();
                                    // Drops the trailing separator. For example,
                                    // "Off/Transparent/" becomes "Off/Transparent". An empty
                                    // string stays empty.
                                    if (sb3.endsWith("/")) {
                                        sb3 = sb3.substring(0, sb3.length() - 1);
                                    }
                                    Preference preference2 = f5.noiseModePreference;
                                    Context w13 = f5.requireContext();
                                    String str11 = f5.noiseModePreference.getTitle().toString();
                                    // Action 27 always gets the second long-press summary.
                                    // Otherwise the summary follows the preference title, choosing
                                    // between the variant summary, the middle-button summary and
                                    // the default long-press summary.
                                    preference2.setSummary(27 == action ? w13.getString(R.string.melody_ui_function_long_press_summary2) : w13 == null ? null : TextUtils.equals(str11, w13.getString(R.string.melody_ui_earphone_function_control_long_press_ops)) ? w13.getString(R.string.melody_ui_function_long_press_summary_ops) : TextUtils.equals(str11, w13.getString(R.string.melody_ui_function_middle_button_long_press)) ? w13.getString(R.string.melody_ui_function_middle_button_long_press_summary) : w13.getString(R.string.melody_ui_function_long_press_summary));
                                    f5.noiseModePreference.updateValue(sb3);
                                    f5.noiseModePreference.applySelectedValues(hashSet);
                                    MultiSelectListDialog selectDialog = f5.noiseModePreference.multiSelectDialog.dialog;
                                    // The selection count is -1 when the dialog has not been
                                    // created yet, and 0 when its selected set is null. The tip
                                    // text is computed from that count and the action.
                                    int size;
                                    if (selectDialog != null) {
                                        Set<String> selectedSet = selectDialog.selectedSet;
                                        size = selectedSet == null ? 0 : selectedSet.size();
                                    } else {
                                        size = -1;
                                    }
                                    CustomMultiSelectPreference customMultiSelectPreference7 = f5.noiseModePreference;
                                    // The tip is stored in the dialog data with caching on. If the
                                    // dialog exists, it is also pushed to its message field and to
                                    // the underlying alert dialog.
                                    String chooseItemsTips = ControlMappingUtils.getChooseItemsTips(f5.requireContext(), size, action);
                                    MultiSelectListPreferenceDialogFragment r06 = customMultiSelectPreference7.multiSelectDialog;
                                    r06.multiSelectVo.setTipValue(chooseItemsTips);
                                    r06.multiSelectVo.setCacheTips(true);
                                    BaseMultiSelectDialog baseMultiSelectDialog7 = r06.dialog;
                                    if (baseMultiSelectDialog7 != null) {
                                        baseMultiSelectDialog7.message = chooseItemsTips;
                                        androidx.appcompat.app.AlertDialog eVar = baseMultiSelectDialog7.dialog;
                                        if (eVar != null) {
                                            eVar.setMessage(chooseItemsTips);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Ear image refresh. The config is stored on the fragment, and the left and right
            // animation resource lists are replaced before lookup. Static image files are resolved
            // against the config root path.
            case 12: {
                final ZaldaRioFragment f6 = (ZaldaRioFragment) target;
                DeviceResourceConfig deviceResourceConfig = (DeviceResourceConfig) data;
                f6.resourceStore = deviceResourceConfig;
                Logger2.info("ZaldaRioFragment", "refreshImage: " + deviceResourceConfig.getLeftLottieRes());
                Logger2.info("ZaldaRioFragment", "refreshImage: " + deviceResourceConfig.getRightLottieRes());
                File z = CommonUtils.resolveFile(f6.getContext(), deviceResourceConfig.getLeftImageRes(), deviceResourceConfig.getRootPath());
                File z4 = CommonUtils.resolveFile(f6.getContext(), deviceResourceConfig.getRightImageRes(), deviceResourceConfig.getRootPath());
                f6.leftResources = deviceResourceConfig.getLeftLottieRes();
                f6.rightResources = deviceResourceConfig.getRightLottieRes();
                // Animations matching the last selected tab take priority. If they bind, both
                // static images are hidden.
                if (f6.bindResources(f6.findResource(f6.leftResources, deviceResourceConfig.getRootPath(), f6.lastTab), f6.findResource(f6.rightResources, deviceResourceConfig.getRootPath(), f6.lastTab))) {
                    f6.leftImage.setVisibility(8);
                    f6.rightImage.setVisibility(8);
                } else if (z != null && z4 != null) {
                    f6.leftImage.setImageURI(Uri.fromFile(z));
                    f6.rightImage.setImageURI(Uri.fromFile(z4));
                    f6.leftImage.setVisibility(0);
                    f6.rightImage.setVisibility(0);
                    f6.leftLottieView.setVisibility(8);
                    f6.rightLottieView.setVisibility(8);
                } else {
                    // Glide shows the default left and right drawables while loading and when a
                    // file is null or fails to load. In this path the animation views' visibility
                    // is left unchanged.
                    com.bumptech.glide.Glide.with(f6).load(z).placeholder(R.drawable.melody_ui_image_ear_left_default).error(R.drawable.melody_ui_image_ear_left_default).into(f6.leftImage);
                    com.bumptech.glide.Glide.with(f6).load(z4).placeholder(R.drawable.melody_ui_image_ear_right_default).error(R.drawable.melody_ui_image_ear_right_default).into(f6.rightImage);
                }
                return;
            }
            // Relays each value into the mediator unchanged. `setValue` is the main-thread
            // LiveData setter, which matches the thread on which observers are called.
            case 13: {
                final androidx.lifecycle.MutableLiveData f7 = (androidx.lifecycle.MediatorLiveData) target;
                ZaldaRioVO zaldaRioVO3 = (ZaldaRioVO) data;
                f7.setValue(zaldaRioVO3);
                Logger2.trace("ZaldaRioViewModel", "getZaldaRioVO: bluetooth list data live observe:" + zaldaRioVO3, null);
                return;
            }
            // Neck control image. Resources are attempted only while `resourceType` is still -1
            // and a root config exists. After the first non-empty list, `resourceType` takes the
            // first action, so later emissions skip the lookup unless that action is -1.
            case 14: {
                final NeckZaldaRioFragment f8 = (NeckZaldaRioFragment) target;
                ZaldaRioVO zaldaRioVO4 = (ZaldaRioVO) data;
                if (zaldaRioVO4 != null) {
                    List<ZaldaRioVO.ActionItem> control2 = zaldaRioVO4.getControl();
                    if (control2 != null && control2.size() > 0) {
                        ZaldaRioVO.ActionItem actionItem2 = control2.get(0);
                        ResourceRootConfig resourceRootConfig = f8.controlSourceInfo;
                        if (resourceRootConfig != null && f8.resourceType == -1 && f8.showResource(f8.findResource(f8.resourceList, resourceRootConfig.getRootPath(), actionItem2.getAction()))) {
                            f8.controlImageView.setVisibility(8);
                        }
                        // Updated even when showing the resource failed or was skipped. For
                        // example, a first emission with action 3 sets it to 3, and later
                        // emissions no longer try.
                        f8.resourceType = actionItem2.getAction();
                        return;
                    }
                    return;
                }
                return;
            }
            // The emitted value is not used. Any change of the account device list triggers a full
            // refresh.
            case 15: {
                final DetailMainFragment f9 = (DetailMainFragment) target;
                Logger2.debug("DetailMainFragment", " onActivityCreated accountDeviceListLivedata onChange");
                f9.refreshDeviceList();
                return;
            }
            // Kinds 16 and 18 to 24 pass the target and the emitted value unchanged to a handler
            // on the owning type. Kinds 20 and 21 call an instance method instead of a static one.
            case 16: {
                final ActionPanelHolder f10 = (ActionPanelHolder) target;
                ActionPanelHolder.onFirmwareChanged(f10, (FirmwareDTO) data);
                return;
            }
            // Firmware-upgrade follow-up. It reacts only to state 1048584 for the same address as
            // the observer. A null status or another address returns at once.
            case 17: {
                final FirmwareStateObserver f11 = (FirmwareStateObserver) target;
                UpgradeStatus upgradeStatus = (UpgradeStatus) data;
                if (upgradeStatus != null) {
                    String str12 = f11.macAddress;
                    // `macAddress` must be set before any status arrives. An unset address throws
                    // `UninitializedPropertyAccessException` naming "mAddress". The same guard
                    // repeats before each later read.
                    if (str12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                        throw null;
                    }
                    if (TextUtils.equals(str12, upgradeStatus.getMAddress()) && upgradeStatus.getMUpgradeState() == 1048584) {
                        // A non-zero finish status is logged with the masked address and ends the
                        // handling, so no notification is scheduled.
                        if (upgradeStatus.getMUpgradeFinishStatus() != 0) {
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append("onFirmwareUpgradeStateChanged upgradeFinishStatus=");
                            sb4.append(upgradeStatus.getMUpgradeFinishStatus());
                            sb4.append(" address=");
                            String str13 = f11.macAddress;
                            if (str13 != null) {
                                sb4.append(Logger2.mask(str13));
                                Logger2.warn("UpgradeNotifyManager", sb4.toString());
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                                throw null;
                            }
                        }
                        // The upgrade type is looked up for this address. Only type 0 schedules
                        // the notify task, 15 seconds later on the scheduled executor. Other types
                        // only log.
                        OtaSwitchManager otaSwitchManager = OtaSwitchManager.getInstance();
                        String str15 = f11.macAddress;
                        if (str15 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                            throw null;
                        }
                        int h10 = otaSwitchManager.getUpgradeType(str15);
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("onFirmwareUpgradeStateChanged upgradeType=");
                        sb5.append(h10);
                        sb5.append(" address=");
                        String str14 = f11.macAddress;
                        if (str14 != null) {
                            sb5.append(Logger2.mask(str14));
                            Logger2.debug("UpgradeNotifyManager", sb5.toString());
                            if (h10 == 0) {
                                ScheduledExecutorService executor2 = ThreadPools.MainAndSerialExecutors.scheduledExecutor;
                                UpgradeNotifyTask upgradeNotifyTask = new UpgradeNotifyTask(f11, 1);
                                TimeUnit timeUnit = TimeUnit.SECONDS;
                                ((ScheduledThreadPoolExecutor) executor2).schedule(upgradeNotifyTask, 15L, timeUnit);
                                return;
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                        throw null;
                    }
                    return;
                }
                return;
            }
            case 18: {
                ExpandableCardController.onEarphoneInfoChanged((ExpandableCardController) target, (OtaEarphoneInfo) data);
                return;
            }
            case 19: {
                EarphoneBatteryHandler.onBatteryStateChanged((EarphoneBatteryHandler) target, (EarphoneBatteryState) data);
                return;
            }
            case 20: {
                ((DeviceSyncHelper) target).onEarphoneDataChanged((EqualizerInfo) data);
                return;
            }
            case 21: {
                ((OtaEarphoneListener) target).onEarphoneDataChanged((OtaEarphoneInfo) data);
                return;
            }
            case 22: {
                SupportStateHandler.onSupportStateChanged((SupportStateHandler) target, (Integer) data);
                return;
            }
            case 23: {
                GameModeHandler.onGameModeChanged((GameModeHandler) target, (GameModeVO) data);
                return;
            }
            case 24: {
                EarphoneStateHandler.handleEarphoneInfo((EarphoneStateHandler) target, (OtaEarphoneInfo) data);
                return;
            }
            // Stores whether both earbuds are in ear for the seek bar. A null status is logged as
            // an error and the old value is kept.
            case 25: {
                final NoiseReductionButtonSeekBarView f13 = (NoiseReductionButtonSeekBarView) target;
                EarStatusDTO earStatusDTO2 = (EarStatusDTO) data;
                if (earStatusDTO2 == null) {
                    Logger2.error("NoiseReductionButtonSeekBarView", "init: earStatusDTO is null");
                    return;
                } else {
                    f13.bothInEar = earStatusDTO2.bothInEar();
                    return;
                }
            }
            case 26: {
                final PersonalNoiseCheckDialog f14 = (PersonalNoiseCheckDialog) target;
                Integer num = (Integer) data;
                // Every state except 2 calls dismiss(). This unboxes the value, so a null
                // emission throws.
                if (num.intValue() != 2) {
                    f14.dismiss();
                    return;
                }
                return;
            }
            // Stores the both-in-ear flag on the dialog fragment. A null status only logs and
            // keeps the previous value.
            case 27: {
                final PersonalizedNoiseExistDialogFragment f15 = (PersonalizedNoiseExistDialogFragment) target;
                EarStatusDTO earStatusDTO3 = (EarStatusDTO) data;
                if (earStatusDTO3 == null) {
                    Logger2.debug("PersonalizedNoiseExistDialogFragment", "PersonalNoiseItem: earStatusDTO is null");
                    return;
                } else {
                    f15.bothInEar = earStatusDTO3.bothInEar();
                    Logger2.debug("PersonalizedNoiseExistDialogFragment", "PersonalNoiseItem: mBothInEar:" + f15.bothInEar);
                    return;
                }
            }
            // Writes the both-in-ear result into `checkStarted`. A null status leaves that field
            // as it was.
            case 28: {
                final EarCheckDialog f16 = (EarCheckDialog) target;
                EarStatusDTO earStatusDTO4 = (EarStatusDTO) data;
                if (earStatusDTO4 == null) {
                    Logger2.debug("PersonalizedNoiseNotExistDialogFragment", "PersonalNoiseItem: earStatusDTO is null");
                    return;
                } else {
                    f16.checkStarted = earStatusDTO4.bothInEar();
                    Logger2.debug("PersonalizedNoiseNotExistDialogFragment", "PersonalNoiseItem: mBothInEar:" + f16.checkStarted);
                    return;
                }
            }
            // Catches every kind without a case, treating `target` as an earphone data listener
            // and passing the value through.
            default: {
                ((EarphoneDataListener) target).onEarphoneDataChanged((EarphoneDataInfo) data);
                return;
            }
        }
    }
}
