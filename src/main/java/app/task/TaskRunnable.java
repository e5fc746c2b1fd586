/*
 * Runs one of twenty-five small deferred actions, chosen by an integer code, as a Runnable that
 * can be handed to a handler, executor or task queue. Each instance holds a receiver object, a
 * payload and the code, and run() casts the first two to the types that branch expects before
 * acting. The branches write to LiveData, persist entities, sync earphone state to a device list
 * and a bound service, drive animations and hearing-test dialogs, and delete cached files. Case 12
 * re-enters this class by queueing a code-10 instance that sends the same status once the agent is
 * bound.
 */
package app.task;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ixlalor.twspods.R;
import com.oplus.melody.alive.component.zendedex.ZendeDexManager;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.db.EntityDao;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.FutureSupplierUpdater;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.mydevices.devicecard.EarDeviceCardViewModel;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.BatteryInfo;
import com.oplus.mydevices.sdk.device.BatteryType;
import com.oplus.mydevices.sdk.device.UseState;

import app.animation2.ViewAnimations;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.common.ToastUtils;
import app.devicecard.zb.AutoSwitchTask;
import app.devicecard.zb.DeviceCard;
import app.devicecard.zb.AliasResolverKt;
import app.devicecard.zb.UnitValue;
import app.zaldario.FragmentDialogClickListener;
import app.executor.BluetoothHelper;
import app.executor.MelodyException;
import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import app.firmware.upgrade.ActionPanelHolder;
import app.firmware.upgrade.DialogClickListener;
import app.hearing2.DialogButtonClickListener2;
import app.hearing2.HearingEnhanceUtils;
import app.melody.equalizer.BassEngineViewModel;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.hearing2.ResetDialogClickListener;
import app.hearing2.ResultCallback;
import app.mydevice.repository.EarphoneStatus;
import app.mydevice.repository.HeadsetSyncRepository;
import app.noise.NoiseReductionUtils;
import app.zendedex.ZendeDexStatusErrorHandler;
import app.zendedex.ZendeDexStatusSuccessHandler;
import app.zendedex.ZendeDexViewModel;
import app.track.AppTrackHelper;
import app.triangle.sync.RelatedDeviceUtils;
import app.triangle.sync.TriangleDeviceManager;
import app.triangle.sync.TriangleHandler;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import app.utils2.DeviceResourceCache;
import bluetooth.BluetoothCompat;
import wellevel.WelleVelViewModel;
import device.DeviceUtils;
import guide.DetailPanelController;
import guide.UiTask;
import imageload.ImageRequest;
import mydevice.agent.MyDeviceInterfaceAgent;
import observer.SpineHealthRepositoryServerImpl;
import obtatix.ObtaTixAdapter;
import route.RouteTypes;
import statistics.StatisticsRecorder;
import app.evnelix.WaveAnimatorListener;
import zenmode.ZenResourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one of several small tasks, selected by {@code code}, on a target with an argument.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); 0 to 23 have their own case and any other value falls to the
     * statistics branch.
     */
    public final int code;
    /**
     * Receiver of the action, such as a view model, repository or LiveData; each case casts it to
     * its own type, so a mismatched code and target fails with ClassCastException.
     */
    public final Object target;
    /**
     * Payload passed to the action; it may be null where a case checks for that, for example 8,
     * 12, 20 and 23.
     */
    public final Object argument;

    public TaskRunnable(Object target, Object argument, int code) {
        this.code = code;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Takes the string first but stores it as the argument and the second value as the target, the
     * layout case 18 reads (resource id in argument, resource type in target).
     */
    public TaskRunnable(String str, Object resourceType, int i) {
        this.code = i;
        this.argument = str;
        this.target = resourceType;
    }

    @Override
    public final void run() {
        // Copied to a local so the switch reads the final field once.
        int code = this.code;
        switch (code) {
            // Reports the text with a fresh empty list as the second result.
            case 0:
                BassEngineViewModel bassEngineViewModel = (BassEngineViewModel) this.target;
                String text = (String) this.argument;
                bassEngineViewModel.callback.onResult(text, new ArrayList<>(0));
                return;
            case 1:
                // The bitmap goes straight to the listener on whatever thread runs this task.
                ImageRequest imageRequest = (ImageRequest) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                Handler handler = ImageRequest.mainHandler;
                imageRequest.listener.onBitmapLoaded(bitmap);
                return;
            case 2:
                SpineHealthRepositoryServerImpl spineHealthRepository = (SpineHealthRepositoryServerImpl) this.target;
                List dailyList = (List) this.argument;
                // With no DAO the daily list is dropped without logging.
                EntityDao entityDao = spineHealthRepository.dao;
                if (entityDao != null) {
                    entityDao.insert(dailyList);
                    return;
                }
                return;
            case 3:
                // Cancels any earlier pending command, then sends index value 1 for the view
                // model's address and stores the new future so a later run can cancel it.
                ZendeDexManager zendeDexManager = (ZendeDexManager) this.target;
                List<EarphoneDTO> earphones = (List) this.argument;
                Objects.requireNonNull(zendeDexManager);
                Logger2.info("ZendeDexManager", "onZendeDexInit: " + EarphoneHelper.isEnabled(earphones) + " " + (zendeDexManager.dataHolder != null && zendeDexManager.dataHolder.isZendeDexSupported()) + " " + earphones);
                // Stops unless a data holder exists, the earphone list passes
                // EarphoneHelper.isEnabled, and the holder reports support.
                if (zendeDexManager.dataHolder == null || !EarphoneHelper.isEnabled(earphones) || !zendeDexManager.dataHolder.isZendeDexSupported()) {
                    return;
                }
                CompletableFuture<SetCommandResult> future = zendeDexManager.pendingEarphone;
                if (future != null) {
                    // Cancelling with interruption means the old future's handlers see a
                    // cancellation, not a result, so an older reply cannot overwrite the newer
                    // state.
                    future.cancel(true);
                }
                Logger2.info("ZendeDexManager", "start set headset spatial audio enable = false");
                ZendeDexViewModel zendeDexViewModel = zendeDexManager.dataHolder;
                // An invalid Bluetooth address gives a future that is already failed, so the same
                // error handler runs as for a failed command and no request is sent.
                if (!BluetoothAdapter.checkBluetoothAddress(zendeDexViewModel.address)) {
                    Logger2.error("ZendeDexViewModel", "set status empty");
                    CompletableFuture<SetCommandResult> failedFuture = new CompletableFuture<>();
                    failedFuture.completeExceptionally(MelodyException.newException("add is null"));
                    future = failedFuture;
                } else {
                    future = EarphoneRepository.getInstance().setIndexValue(zendeDexViewModel.address, 1);
                }
                zendeDexManager.pendingEarphone = future;
                // Both handlers hang off the same future: the success handler runs on a normal
                // result and the error handler on failure or cancellation; an exception thrown
                // inside the success handler does not reach the error handler.
                future.thenAccept(new ZendeDexStatusSuccessHandler(zendeDexManager));
                future.exceptionally(new ZendeDexStatusErrorHandler(zendeDexManager));
                return;
            case 4:
                MutableLiveData selfData = (MutableLiveData) this.target;
                Object value = this.argument;
                Logger2.debug("LiveDataHelper", "postSetValue " + ToastUtils.identityCode(selfData) + " valueCode=" + ToastUtils.identityCode(value));
                // LiveData.setValue must run on the main thread, so this task only works when
                // posted there; observers get the value at once rather than through postValue's
                // coalescing.
                selfData.setValue(value);
                return;
            case 5:
                LiveData liveData = (LiveData) this.target;
                Observer observer = (Observer) this.argument;
                MessengerServerHelper messengerServerHelper = MessengerServerHelper.INSTANCE;
                // observeForever also needs the main thread, and the observer stays attached with
                // no lifecycle until someone removes it.
                liveData.observeForever(observer);
                return;
            case 6:
                List views = (List) this.target;
                String extra = (String) this.argument;
                Logger2.info("DiscoveryDialogActivity", "animateForegroundViews run mResDelayDisplayRunnable");
                ViewAnimations.animateViews(views, extra);
                return;
            case 7:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                EarphoneDeviceEntity earphoneDeviceEntity = (EarphoneDeviceEntity) this.argument;
                // Inserts or replaces the entity through the DAO on the thread running this task.
                earphoneRepositoryServerImpl.earphoneDao.upsertEquipment(earphoneDeviceEntity);
                return;
            case 8:
                EarphoneRepositoryServerImpl serverImpl = (EarphoneRepositoryServerImpl) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) this.argument;
                AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(serverImpl);
                // Inserts only when the info has an address and the repository has no name stored
                // for it; a non-empty stored name counts as already present, so repeated runs do
                // not add duplicates.
                if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceAddress()) || !TextUtils.isEmpty(serverImpl.findDeviceName(deviceInfo.getDeviceAddress()))) {
                    return;
                }
                Logger2.warn("EarphoneRepository", "checkInsertDevice device not in db, insert it");
                // The product id is formatted by ToastUtils.formatProductId before storage, while
                // name and color id are stored as reported.
                serverImpl.addDevice(deviceInfo.getDeviceAddress(), deviceInfo.getDeviceName(), ToastUtils.formatProductId(deviceInfo.getProductId()), deviceInfo.getColorId());
                return;
            case 9:
                EarDeviceCardViewModel earDeviceCardViewModel = (EarDeviceCardViewModel) this.target;
                DeviceCard deviceCard = (DeviceCard) this.argument;
                Objects.requireNonNull(earDeviceCardViewModel);
                // Nothing is published to the device list until the privacy statement is accepted,
                // and a failed name check also ends the task.
                if (!BleSupportChecker.isPrivacyStatementAccepted()) {
                    Logger2.info("EarDeviceCardViewModel", "not accepted privacy statement");
                    return;
                } else if (!earDeviceCardViewModel.isNonRealmeDeviceName(deviceCard.getName())) {
                    Logger2.info("EarDeviceCardViewModel", "not oplus device");
                    return;
                } else {
                    Objects.requireNonNull(DeviceInfoManager.getInstance());
                    // A headset type of 6 marks the card as having separate left and right buds;
                    // any other type is treated as one unit below.
                    boolean isTwsHeadset = DeviceUtils.getHeadsetType(DeviceUtils.getProductType(deviceCard.mAddress)) == 6;
                    // Each of left, right and box is added only if isBatteryValid accepts its
                    // level, so the list may hold zero to three entries.
                    ArrayList batteryList = new ArrayList();
                    BatteryInfo leftBattery = new BatteryInfo();
                    leftBattery.setBatteryType(BatteryType.LEFT);
                    leftBattery.setValue(deviceCard.getLeftBatteryLevel());
                    leftBattery.setCharge(deviceCard.isLeftCharging());
                    if (earDeviceCardViewModel.isBatteryValid(deviceCard.getLeftBatteryLevel())) {
                        batteryList.add(leftBattery);
                    }
                    BatteryInfo rightBattery = new BatteryInfo();
                    rightBattery.setBatteryType(BatteryType.RIGHT);
                    rightBattery.setValue(deviceCard.getRightBatteryLevel());
                    rightBattery.setCharge(deviceCard.isRightCharging());
                    if (earDeviceCardViewModel.isBatteryValid(deviceCard.getRightBatteryLevel())) {
                        batteryList.add(rightBattery);
                    }
                    BatteryInfo boxBattery = new BatteryInfo();
                    boxBattery.setBatteryType(BatteryType.BOX);
                    boxBattery.setValue(deviceCard.getBoxBatteryLevel());
                    boxBattery.setCharge(deviceCard.isBoxCharging());
                    if (earDeviceCardViewModel.isBatteryValid(deviceCard.getBoxBatteryLevel())) {
                        batteryList.add(boxBattery);
                    }
                    // For a non-split headset every kept entry is retyped SINGLE; a valid left
                    // level of 80 and box level of 60 give two SINGLE entries with values 80 and
                    // 60.
                    if (!isTwsHeadset && batteryList.size() > 0) {
                        Iterator batteryIterator = batteryList.iterator();
                        while (batteryIterator.hasNext()) {
                            ((BatteryInfo) batteryIterator.next()).setBatteryType(BatteryType.SINGLE);
                        }
                    }
                    Logger2.trace("EarDeviceCardViewModel", "m_bt_bat.getSdkBatteryList, addr: " + deviceCard.mAddress + ", isTwsHeadset: " + isTwsHeadset + ", batteries: " + batteryList, null);
                    // The card key joins product id and color id with an ampersand, for example
                    // product 12 and color 3 give "12&3".
                    String cardKey = deviceCard.mProductId + "&" + deviceCard.mColorId;
                    String cardAddress = deviceCard.mAddress;
                    UnitValue unitValue = UnitValue.INSTANCE;
                    ConcurrentHashMap unitCache = UnitValue.cache;
                    Object entryFactory = AliasResolverKt.getAliasResolver();
                    // compute() on the shared concurrent cache makes the per-address lookup or
                    // update atomic; a null result passes a null unit value on to buildDeviceInfo.
                    UnitValue.UnitResult unitResult = (UnitValue.UnitResult) unitCache.compute(cardAddress, new FutureSupplierUpdater(entryFactory, 2));
                    // Use state is USED when both buds are in ear or the device cannot detect
                    // wear, otherwise UNUSED.
                    com.oplus.mydevices.sdk.device.DeviceInfo cardInfo = earDeviceCardViewModel.buildDeviceInfo(cardKey, cardAddress, unitResult != null ? unitResult.value : null, deviceCard.isConnected(), batteryList, DeviceResourceCache.getBoxImageUri(deviceCard.mAddress, deviceCard.mProductId, deviceCard.mColorId), DeviceResourceCache.getCapsuleVideoUri(deviceCard.mAddress, deviceCard.mProductId, deviceCard.mColorId), (deviceCard.mBothInEar || !deviceCard.mSupportWearDetection) ? UseState.USED : UseState.UNUSED, deviceCard.mMultiConnSwitchOpen);
                    // A null card info ends the task before any device-list change.
                    if (cardInfo == null) {
                        Logger2.error("EarDeviceCardViewModel", "card information lost");
                        return;
                    }
                    // With the adapter off the bond check is skipped entirely and the card goes
                    // straight to the LE-only check and the device-list update.
                    if (BluetoothHelper.instance.isAdapterEnabled(earDeviceCardViewModel.bluetoothAdapter)) {
                        String address = deviceCard.mAddress;
                        BluetoothDevice bluetoothDevice = null;
                        // Linear search of the bonded set by exact address string; an empty
                        // address leaves the device null.
                        if (!TextUtils.isEmpty(address)) {
                            Set<BluetoothDevice> bondedDevices = BluetoothCompat.getBondedDevices(earDeviceCardViewModel.bluetoothAdapter);
                            if (bondedDevices == null || bondedDevices.size() == 0) {
                                Logger2.debug("EarDeviceCardViewModel", "isDeviceBound allBondedDevices is null");
                            } else {
                                Iterator<BluetoothDevice> deviceIterator = bondedDevices.iterator();
                                while (true) {
                                    if (!deviceIterator.hasNext()) {
                                        break;
                                    }
                                    BluetoothDevice next = deviceIterator.next();
                                    if (address.equals(next.getAddress())) {
                                        bluetoothDevice = next;
                                        break;
                                    }
                                }
                            }
                        }
                        if (bluetoothDevice == null) {
                            // When no bonded match exists, any bond status other than 10 only logs
                            // and returns, leaving the list untouched.
                            if (deviceCard.getBondStatus() != 10) {
                                Logger2.info("EarDeviceCardViewModel", "not bounded " + Logger2.maskName(deviceCard.getName()));
                                return;
                            }
                            Logger2.error("EarDeviceCardViewModel", "headset unbound");
                            DeviceInfoManager2 unboundManager = DeviceInfoManager2.INSTANCE;
                            com.oplus.mydevices.sdk.device.DeviceInfo staleDevice = unboundManager.getDeviceByMac(deviceCard.getAddress());
                            // A stale entry is removed only if the list has one for this address
                            // and it is not in the account's bonded-device list, so account-linked
                            // entries survive an unbind.
                            if (staleDevice == null || earDeviceCardViewModel.isInAccountBondDeviceList(staleDevice)) {
                                return;
                            }
                            unboundManager.removeDevice(staleDevice);
                            Logger2.trace("EarDeviceCardViewModel", "notifyDeviceStatusChanged headset unbound remove, name:" + Logger2.maskName(cardInfo.getName()) + " addr:" + cardInfo.getMacAddress(), null);
                            return;
                        }
                    }
                    // If removeLeOnlyDevice returns true the card is not published.
                    if (earDeviceCardViewModel.removeLeOnlyDevice(deviceCard.getAddress())) {
                        Logger2.info("EarDeviceCardViewModel", "notifyDeviceStatusChanged It is a LeOnly device, return.");
                        return;
                    }
                    // Noise shortcuts are refreshed from the current mode and mode list only for
                    // cards that support noise reduction, before the list is updated.
                    if (deviceCard.isSupportNoiseReduction()) {
                        NoiseReductionUtils.updateNoiseShortCuts(earDeviceCardViewModel.appContext, deviceCard.getProductId(), cardInfo, deviceCard.getCurrentNoiseReductionMode(), deviceCard.getNoiseReductionModeList());
                    }
                    DeviceInfoManager2 deviceInfoManager = DeviceInfoManager2.INSTANCE;
                    com.oplus.mydevices.sdk.device.DeviceInfo currentDevice = deviceInfoManager.getDeviceByMac(deviceCard.getAddress());
                    Logger2.warn("EarDeviceCardViewModel", "m_bt_bat.updateHeadSet deviceStatus name:" + Logger2.maskName(cardInfo.getName()) + " macAddress:" + Logger2.maskAddress(cardInfo.getMacAddress()) + " battery:" + cardInfo.getBatteryInfoList() + " color: " + cardInfo.getModelId() + " connection:" + cardInfo.getConnection() + " useState:" + cardInfo.getUseState() + " feature:" + cardInfo.getFeature() + " linkageVersion:" + cardInfo.getLinkageVersion() + " mSupportWearDetection:" + deviceCard.mSupportWearDetection);
                    com.oplus.mydevices.sdk.device.DeviceInfo oldDevice = null;
                    // An existing entry whose device id equals its MAC address is removed, so the
                    // card is then added as new rather than updated.
                    if (currentDevice != null && currentDevice.getDeviceId().equals(currentDevice.getMacAddress())) {
                        Logger2.info("EarDeviceCardViewModel", "notifyDeviceStatusChanged for new device id change remove: " + Logger2.maskName(currentDevice.getName()));
                        deviceInfoManager.removeDevice(currentDevice);
                    } else {
                        oldDevice = currentDevice;
                    }
                    // An entry kept from the lookup is updated in place; otherwise, including
                    // after the removal above, the card info is added.
                    if (oldDevice != null) {
                        Logger2.info("EarDeviceCardViewModel", "notifyDeviceStatusChanged update old device: " + Logger2.maskName(cardInfo.getName()));
                        deviceInfoManager.updateDevice(cardInfo);
                        return;
                    } else {
                        Logger2.info("EarDeviceCardViewModel", "notifyDeviceStatusChanged add device: " + Logger2.maskName(cardInfo.getName()));
                        deviceInfoManager.addDevice(cardInfo);
                        return;
                    }
                }
            case 10:
                ((MyDeviceInterfaceAgent) this.target).sendBleEarphoneStatus((EarphoneStatus) this.argument);
                return;
            case 11:
                HeadsetSyncRepository headsetRepository = (HeadsetSyncRepository) this.target;
                DeviceInfo hostDeviceInfo = (DeviceInfo) this.argument;
                Objects.requireNonNull(headsetRepository);
                // Syncs only when the host's info is configured for this feature; the opened flag
                // is read from the same info.
                if (RelatedDeviceUtils.isDorveLinConfigured(hostDeviceInfo)) {
                    boolean isOpened = RelatedDeviceUtils.isDorveLinOpened(hostDeviceInfo);
                    Logger2.debug("TriangleHeadsetRepository", "syncHostIsDorveLinOpened isOpened:" + isOpened + ", address:" + Logger2.maskAddress(hostDeviceInfo.getDeviceAddress()));
                    TriangleDeviceManager syncManager = headsetRepository.triangleController;
                    String deviceAddress = hostDeviceInfo.getDeviceAddress();
                    Objects.requireNonNull(syncManager);
                    // The switch task is posted to the shared handler, not run here, and is
                    // skipped when the host address is empty.
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        TriangleHandler triangleHandler = TriangleHandler.Holder.INSTANCE;
                        AutoSwitchTask autoSwitchTask = new AutoSwitchTask(isOpened, deviceAddress);
                        triangleHandler.handler.post(autoSwitchTask);
                    }
                } else {
                    Logger2.debug("TriangleHeadsetRepository", "syncHostIsDorveLinOpened supportDorveLin is false!");
                }
                return;
            case 12:
                TriangleDeviceManager triangleDeviceManager = (TriangleDeviceManager) this.target;
                EarphoneStatus earphoneStatus = (EarphoneStatus) this.argument;
                MyDeviceInterfaceAgent myDeviceInterfaceAgent = triangleDeviceManager.agent;
                Objects.requireNonNull(myDeviceInterfaceAgent);
                // A null status is dropped before any bind attempt.
                if (earphoneStatus == null) {
                    return;
                }
                // When the service is not bound, a code-10 task carrying the same status is queued
                // and a bind is started, so the status is sent later; when bound, the keep-bind
                // time is reset first so the connection stays open for this send.
                if (!myDeviceInterfaceAgent.isBound) {
                    myDeviceInterfaceAgent.taskQueue.offer(new TaskRunnable((Object) myDeviceInterfaceAgent, (Object) earphoneStatus, 10));
                    myDeviceInterfaceAgent.safeBindService();
                } else {
                    myDeviceInterfaceAgent.resetKeepBindTime();
                    myDeviceInterfaceAgent.sendBleEarphoneStatus(earphoneStatus);
                }
                return;
            case 13:
                TriangleDeviceManager relatedManager = (TriangleDeviceManager) this.target;
                String targetAddress = (String) this.argument;
                MyDeviceInterfaceAgent hostAgent = relatedManager.agent;
                String hostAddress = hostAgent.defaultAddress;
                List relatedDevices = hostAgent.relatedDevices;
                // Needs both a host address and a related-device list from the agent; otherwise it
                // logs which one is missing and sends nothing.
                if (TextUtils.isEmpty(hostAddress) || relatedDevices == null) {
                    Logger2.debug("SyncExecutor", "syncRelatedDeviceInfo hostAddress empty:" + TextUtils.isEmpty(hostAddress) + " devices == null:" + (relatedDevices == null) + " return");
                    return;
                }
                Logger2.debug("SyncExecutor", "syncRelatedDeviceInfo address:" + Logger2.maskAddress(targetAddress) + " devices size:" + relatedDevices.size());
                // Builds the related info with the host address, the value 1 and the whole list,
                // and sends it to the target address, not the host.
                ToastUtils.sendRelatedDeviceInfo(AppContext.context, targetAddress, relatedManager.buildRelatedDeviceInfo(hostAddress, 1, relatedDevices));
                return;
            case 14:
                Bundle bundle = (Bundle) this.target;
                // The argument string is the destination passed to sendBundle; the bundle is sent
                // as it stands.
                ToastUtils.sendBundle(AppContext.context, (String) this.argument, bundle);
                return;
            case 15:
                WelleVelViewModel welleVelViewModel = (WelleVelViewModel) this.target;
                String earphoneAddress = (String) this.argument;
                // A null view model still tracks the click, with null error info and a null
                // earphone passed to getVersion.
                String errorInfo = welleVelViewModel != null ? welleVelViewModel.getCurrentError() : null;
                EarphoneDTO earphoneDTO = null;
                if (welleVelViewModel != null) {
                    earphoneDTO = welleVelViewModel.getEarphone(earphoneAddress);
                }
                AppTrackHelper.trackFunClick(errorInfo, earphoneAddress, EarphoneHelper.getVersion(earphoneDTO), 46, "2");
                return;
            case 16:
                ActionPanelHolder.handleAction((ActionPanelHolder) this.target, (String) this.argument);
                return;
            case 17:
                ObtaTixAdapter.DressViewHolder dressViewHolder = (ObtaTixAdapter.DressViewHolder) this.target;
                ObtaTixAdapter obtaTixAdapter = (ObtaTixAdapter) this.argument;
                ViewGroup.LayoutParams layoutParams = dressViewHolder.cardCover.getLayoutParams();
                // Height is width divided by the adapter's ratio, truncated to int: a 600-pixel
                // width with ratio 1.5 gives 400; a width of 0 before layout gives height 0.
                layoutParams.height = (int) (((float) dressViewHolder.cardCover.getWidth()) / ((Number) obtaTixAdapter.ratioLazy.getValue()).floatValue());
                dressViewHolder.cardCover.setLayoutParams(layoutParams);
                return;
            case 18:
                String resourceId = (String) this.argument;
                ZenResourceType resourceType = (ZenResourceType) this.target;
                Logger2.debug("ZenModeResourcesUtils", "Delete overtimed audio file, id = " + resourceId);
                try {
                    // Ordinal 0 maps to the audio path and 1 to the resource path; any other
                    // ordinal throws, and the catch below only logs it.
                    int ordinal = resourceType.ordinal();
                    String path;
                    if (ordinal == 0) {
                        path = DeviceUtils.getLocalAudioPath(resourceId);
                    } else if (ordinal == 1) {
                        path = DeviceUtils.getLocalResourcePath(resourceId);
                    } else {
                        throw new RuntimeException("UnSupport resource type.");
                    }
                    // Deletes only when the path is non-empty and names a regular file; the result
                    // of delete() is not checked.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                    return;
                } catch (Exception e) {
                    Logger2.error("ZenModeResourcesUtils", "deleteLocalAudioFileIfExist " + resourceId, e);
                    return;
                }
            case 19:
                DetailPanelController detailPanelController = (DetailPanelController) this.target;
                FragmentManager fragmentManager = (FragmentManager) this.argument;
                // A route type of 0 has no name, so the comparison gets null and the flag is not
                // written.
                int routeType = detailPanelController.routeType;
                if (kotlin.jvm.internal.Intrinsics.areEqual("INTRO_OPEN_MULTI_CONNECT", routeType != 0 ? RouteTypes.nameOf(routeType) : null)) {
                    // Stores the opened flag read from the controller's data, which is cast to
                    // DeviceInfo here, into the arguments before the UI task reads them.
                    detailPanelController.arguments.putBoolean("route_value2", RelatedDeviceUtils.isDorveLinOpened((DeviceInfo) detailPanelController.data));
                }
                int poolSize = ThreadPools.cpuCount;
                // The UI work is posted to the main handler rather than run here, so it runs after
                // the arguments above are set.
                ThreadPools.MainAndSerialExecutors.mainHandler.post(new UiTask(detailPanelController, fragmentManager, 0));
                return;
            case 20:
                ResultCallback resultCallback = (ResultCallback) this.target;
                Integer result = (Integer) this.argument;
                // A null callback makes this a no-op.
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
                return;
            case 21:
                HearingEnhancementDetectingFragment detectingFragment = (HearingEnhancementDetectingFragment) this.target;
                ArrayList retryValues = (ArrayList) this.argument;
                // Walks base contexts until it finds an Activity; any context that is not a
                // ContextWrapper ends the walk with no activity.
                Context context = detectingFragment.hostActivity;
                Activity activity;
                // unwrap the context until an Activity is found
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Nothing happens if the activity is gone, finishing or destroyed, or no record
                // exists, so no dialog or fragment switch lands on a dead screen.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                        && detectingFragment.enhancementRecord != null) {
                    Logger2.trace("HearingEnhancementDetectingFragment", "completeToSwitchFragment , mHearingEnhanceInfo addr: " + detectingFragment.enhancementRecord.getAddress() + ", name: " + detectingFragment.enhancementRecord.getName() + ", index: " + detectingFragment.enhancementRecord.getLocalIndex(), null);
                    HearingEnhanceDataDTO data = detectingFragment.enhancementRecord.getData();
                    // With data and both curves present the record is saved asynchronously and the
                    // host activity switches to the result fragment.
                    if (data != null && !detectingFragment.isCurveDataMissing(data)) {
                        detectingFragment.viewModel.saveEntityAsync(detectingFragment.enhancementRecord);
                        ((HearingEnhancementActivity) detectingFragment.hostActivity).switchFragment(detectingFragment.detectionId, detectingFragment.enhancementRecord, true);
                    } else {
                        if (data == null || detectingFragment.isCurveDataMissing(data)) {
                            Logger2.warn("HearingEnhancementDetectingFragment", "completeToSwitchFragment, getData is null or left or right CurveData is null");
                        }
                        // Otherwise an error dialog offers retry, which gets the retry values, or
                        // exit; it cannot be dismissed by back or outside taps, so one of the two
                        // buttons must be chosen.
                        AdaptiveAlertDialogBuilder dialogBuilder = new AdaptiveAlertDialogBuilder(detectingFragment.hostActivity);
                        dialogBuilder.setTitle(R.string.melody_ui_hearing_enhancement_usage_error_tips);
                        dialogBuilder.setPositiveButton(R.string.melody_ui_hearing_enhancement_retry_button, new FragmentDialogClickListener(detectingFragment, retryValues, 1));
                        dialogBuilder.setNegativeButton(R.string.melody_ui_common_exit, new ResetDialogClickListener(detectingFragment, 2));
                        dialogBuilder.params.cancelable = false;
                        dialogBuilder.show();
                    }
                }
                return;
            case 22:
                HearingEnhancementDetectingFragment2 detectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                ArrayList retryValues2 = (ArrayList) this.argument;
                // Same unwrap as the first detecting fragment, started from this fragment's
                // activity.
                Context context2 = detectingFragment2.activity;
                Activity activity2;
                // unwrap the context until an Activity is found
                while (true) {
                    if (!(context2 instanceof ContextWrapper)) {
                        activity2 = null;
                        break;
                    }
                    if (context2 instanceof Activity) {
                        activity2 = (Activity) context2;
                        break;
                    }
                    context2 = ((ContextWrapper) context2).getBaseContext();
                }
                // Same guard as the first fragment: a live activity and a non-null record are both
                // required.
                if (activity2 != null && !activity2.isFinishing() && !activity2.isDestroyed()
                        && detectingFragment2.hearingEnhancementRecord != null) {
                    Logger2.trace("HearingEnhancementDetectingFragmentV2", "completeToSwitchFragment , mHearingEnhanceInfo addr: " + detectingFragment2.hearingEnhancementRecord.getAddress() + ", name: " + detectingFragment2.hearingEnhancementRecord.getName() + ", index: " + detectingFragment2.hearingEnhancementRecord.getLocalIndex(), null);
                    HearingEnhanceDataDTO data2 = detectingFragment2.hearingEnhancementRecord.getData();
                    // Here the completeness check is isFrequencyDataMissing; with complete data
                    // the record is saved and the activity switches fragments.
                    if (data2 != null && !detectingFragment2.isFrequencyDataMissing(data2)) {
                        detectingFragment2.viewModel.saveEntityAsync(detectingFragment2.hearingEnhancementRecord);
                        ((HearingEnhancementActivity) detectingFragment2.activity).switchFragment(detectingFragment2.detectionId, detectingFragment2.hearingEnhancementRecord, true);
                    } else {
                        if (data2 == null || detectingFragment2.isFrequencyDataMissing(data2)) {
                            Logger2.warn("HearingEnhancementDetectingFragmentV2", "completeToSwitchFragment, getData is null or left or right CurveData is null");
                        }
                        // The fallback dialog uses this fragment's own listener classes for retry
                        // and exit and is also not cancelable.
                        AdaptiveAlertDialogBuilder dialogBuilder2 = new AdaptiveAlertDialogBuilder(detectingFragment2.activity);
                        dialogBuilder2.setTitle(R.string.melody_ui_hearing_enhancement_usage_error_tips);
                        dialogBuilder2.setPositiveButton(R.string.melody_ui_hearing_enhancement_retry_button, new DialogClickListener(detectingFragment2, retryValues2, 6));
                        dialogBuilder2.setNegativeButton(R.string.melody_ui_common_exit, new DialogButtonClickListener2(detectingFragment2, 3));
                        dialogBuilder2.params.cancelable = false;
                        dialogBuilder2.show();
                    }
                }
                return;
            case 23:
                WaveAnimatorListener waveAnimatorListener = (WaveAnimatorListener) this.target;
                ResultCallback callback = (ResultCallback) this.argument;
                EvneLixView evneLixView = waveAnimatorListener.waveView;
                ValueAnimator valueAnimator = evneLixView.animator;
                // Listeners are removed before cancel, because ValueAnimator.cancel() calls
                // onAnimationCancel and onAnimationEnd on attached listeners.
                if (valueAnimator != null) {
                    valueAnimator.removeAllListeners();
                    evneLixView.animator.cancel();
                }
                // The callback then gets a null result, and a null callback is skipped.
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            default:
                ((StatisticsRecorder) this.target).record((Context) this.argument);
                return;
        }
    }
}
