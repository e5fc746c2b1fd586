/*
 * Dispatches one of about twenty deferred tasks from a single Runnable: g selects the task, and h
 * and i are cast to the two objects it needs. The tasks cover app startup, messenger sends,
 * LiveData updates, earphone repository writes, hearing-enhancement storage and caching, triangle
 * capsule and version syncs, and several UI adjustments. A poster must pair the kind with matching
 * argument types. The default branch treats every kind not listed as the hearing-detect page step,
 * so an unknown kind fails with ClassCastException rather than an explicit error.
 */
package androidx.window.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.OpsPodsApplication;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingDetectingInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingEnhancementInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.ServerReceiveTask;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.mydevices.sdk.linkage.CapsuleType;

import app.dorvelin.BindAccountManager;
import app.config2.ObjectCopier;
import app.config2.ValueWrapper;
import app.melody.MelodyBtManager;
import app.businesscenter.BusinessCenter;
import app.autoswitch.EarphoneConnectionInfo;
import app.autoswitch.ExpandableCardController;
import app.earphone.task.DataCollectRepository;
import app.device.DeviceEntityMapper;
import app.device.LocalDeviceRepository;
import app.melody.dispatch.ActionConsumer;
import obtatix.ObtaTixSeriesAdapter;
import fitdetection.FitDetectionFragment;
import kotlin.jvm.functions.Function1;
import app.headset3.DraneBexNotifyManager;
import app.hearing2.GoldHearingDetectFragmentV2;
import hearing.HearingDetectPage;
import app.hearing2.HearingEnhancementPrepareDetectFragmentV2;
import app.common.ToastUtils;
import app.network2.ControlPresenter;
import app.detail.DressMapFunction;
import app.executor.MessengerClientHelper;
import app.executor.ObserverRegistry;
import mydevice.agent.CapsuleInfo2;
import mydevice.CapsuleKind;
import mydevice.agent.MyDeviceInterfaceAgent;
import bluetooth.bridge.BluetoothReceiveDto;
import startup.ApplicationMonitor;
import common.CommonUtils;
import kotlin.jvm.internal.Intrinsics;
import app.mydevice.repository.HeadsetSyncRepository;
import app.task.TaskRunnable2;
import analytics.TrackEvent2;
import app.triangle.sync.RelatedDeviceUtils;
import app.triangle.sync.TriangleDeviceManager;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.formatting.VoiceAssistFragment;
import melody.whitelist.WhiteListRepository;
import zenmode.ZenModeSceneAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/* Runs one of several deferred actions; g selects the action, h and i are its two arguments. */
public final class DeferredPayloadAction implements Runnable {
    public final int g;
    public final Object h;
    public final Object i;

    /**
     * The arguments are stored in a different order from their positions: target goes to h,
     * payload to i and kind to g.
     */
    public DeferredPayloadAction(Object target, Object payload, int kind) {
        this.g = kind;
        this.h = target;
        this.i = payload;
    }

    /**
     * g picks the action. h and i are cast to whatever types that action expects, so a mismatched
     * kind fails with ClassCastException.
     */
    @Override
    public final void run() {
        // The local i shadows the payload field, so the payload is read as this.i in every branch
        // below.
        int i = this.g;
        // capsuleType stays null except in kind 13, where a known capsule kind sets it.
        CapsuleType capsuleType = null;
        // interfaceNull starts true and is cleared only in kind 13, when the agent already holds
        // its interface.
        boolean interfaceNull = true;
        switch (i) {
            // Application startup, with i as the Context. Common utilities, the Bluetooth manager
            // and its whitelist, the business components, the application monitor and the notify
            // manager are set up in this order.
            case 1:
                OpsPodsApplication opsPodsApplication = (OpsPodsApplication) this.h;
                Context context = (Context) this.i;
                int launchState = OpsPodsApplication.launchState;
                Objects.requireNonNull(opsPodsApplication);
                CommonUtils.setup(context, false);
                MelodyBtManager melodyBtManager = MelodyBtManager.Holder.INSTANCE;
                melodyBtManager.init(context);
                // Right after init, the manager's device list is set from the current whitelist.
                melodyBtManager.updateDevices(WhiteListRepository.getInstance().getWhiteList());
                BusinessCenter businessCenter = BusinessCenter.InstanceHolder.instance;
                // The initialized flag limits the component setup to the first startup; a later
                // run of this kind skips it.
                if (!businessCenter.initialized) {
                    businessCenter.initialized = true;
                    // Each registered component class goes to an ActionConsumer of kind 1 that is
                    // bound to the application.
                    businessCenter.componentClasses.forEach(new ActionConsumer(opsPodsApplication, 1));
                }
                ApplicationMonitor.Holder.instance.register(opsPodsApplication);
                DraneBexNotifyManager.Companion companion = DraneBexNotifyManager.Companion;
                companion.getInstance().init();
                return;
            // Delivers the wrapped value to the entry's listener on whatever thread runs this
            // task.
            case 2:
                ((ObserverRegistry.ObserverEntry) this.h).listener.accept((ValueWrapper) this.i);
                return;
            // Sends a message to a remote messenger with the client's reply messenger attached,
            // and logs how long the send took.
            case 3:
                Message message = (Message) this.h;
                Messenger messenger = (Messenger) this.i;
                MessengerClientHelper messengerClientHelper = MessengerClientHelper.INSTANCE;
                // Both checks throw before anything is sent if the message or the messenger is
                // null.
                Intrinsics.checkNotNullParameter(message, "$msg");
                Intrinsics.checkNotNullParameter(messenger, "$messenger");
                // The timer starts before replyTo is set, so the logged time covers that step and
                // the send; for example, 2,500,000 ns elapsed logs time=2500.
                long startTime = System.nanoTime();
                // replyTo is set before sending so the receiver can answer this client's
                // messenger.
                message.replyTo = (Messenger) MessengerClientHelper.clientMessenger.getValue();
                try {
                    messenger.send(message);
                } catch (DeadObjectException deadObjectException) {
                    // A dead remote messenger ends the whole process. The throw after exit only
                    // satisfies control flow, because exit does not return.
                    System.exit(0);
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                } catch (RemoteException remoteException) {
                    Logger2.error("MelodyMessengerClientHelper", "sendMessages", remoteException);
                }
                // Elapsed time is in microseconds and covers the send attempt, including a failed
                // RemoteException send.
                Logger2.verbose("MelodyMessengerClientHelper", "sendMessage " + message.what + " id=" + message.arg1 + "_" + message.arg2 + " time=" + TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - startTime));
                return;
            // Publishes a new value on the presenter; the log shows identity codes of the
            // presenter and the value rather than their contents.
            case 4:
                ControlPresenter controlPresenter = (ControlPresenter) this.h;
                Object value = this.i;
                Object noValue = ControlPresenter.NOT_SET;
                Logger2.debug("MelodyLiveData", "updateValue " + ToastUtils.identityCode(controlPresenter) + " valueCode=" + ToastUtils.identityCode(value));
                controlPresenter.setValue(value);
                return;
            // Maps each stored device through DeviceEntityMapper and publishes the resulting list
            // to the devices LiveData.
            case 5:
                LocalDeviceRepository localDeviceRepository = (LocalDeviceRepository) this.h;
                List list = (List) this.i;
                Intrinsics.checkNotNullParameter(localDeviceRepository, "this$0");
                Intrinsics.checkNotNullParameter(list, "$deviceList");
                // The stream builds a new list and leaves the input unchanged; an empty input
                // publishes an empty list.
                Object mappedList = list.stream().map(new DressMapFunction(DeviceEntityMapper.INSTANCE, 2)).collect(Collectors.toList());
                Intrinsics.checkNotNullExpressionValue(mappedList, "deviceList.stream().map \u2026lect(Collectors.toList())");
                localDeviceRepository.getMDevicesLiveData().update((List) mappedList);
                return;
            // Drops the client's cached LiveData entry for the address held in i.
            case 6:
                ((EarphoneRepositoryClientImpl) this.h).liveDataCache.remove((String) this.i);
                return;
            // Stores one earphone entity by passing the DAO a one-element list.
            case 7:
                ((EarphoneRepositoryServerImpl) this.h).earphoneDao.insert(Collections.singletonList((EarphoneDeviceEntity) this.i));
                return;
            // Handles a received Bluetooth payload on the server side.
            case 8:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.h;
                BluetoothReceiveDto bluetoothReceiveDto = (BluetoothReceiveDto) this.i;
                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                // The follow-up ServerReceiveTask of kind 0 is built from the same repository and
                // payload that processReceive receives.
                earphoneRepositoryServerImpl.processReceive(bluetoothReceiveDto, new ServerReceiveTask(earphoneRepositoryServerImpl, bluetoothReceiveDto, 0));
                return;
            // Saves a hearing-enhancement record for one address. Old records are trimmed, local
            // indexes renumbered, a new record reported, and then the record is inserted. For
            // example, with 11 stored records one is deleted first, so the list used for indexes
            // holds 10.
            case 9:
                HearingEnhancementConstants hearingEnhancementConstants = (HearingEnhancementConstants) this.h;
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) this.i;
                // entityList is read once and used both for trimming and for indexes; it never
                // contains the entity being saved.
                List<HearingEnhancementEntity> entityList = hearingEnhancementConstants.dao.queryByAddress(hearingEnhancementEntity.getAddress());
                // Once more than 10 records exist, remove the last one that is not the current record.
                if (entityList != null && entityList.size() > 10) {
                    HearingEnhancementEntity currentEntity = hearingEnhancementConstants.currentEntity.getValue();
                    int size = entityList.size();
                    while (true) {
                        HearingEnhancementEntity removedEntity;
                        // If every record matches the current uid, nothing is removed and
                        // removedEntity stays null.
                        if (--size >= 0) {
                            // The scan runs from the end and passes over entries carrying the
                            // current record's uid; if the last entry is current, the one before
                            // it is removed.
                            if (currentEntity != null && TextUtils.equals(entityList.get(size).getUid(), currentEntity.getUid())) {
                                continue;
                            }
                            removedEntity = entityList.get(size);
                            // The removed record leaves the uid cache and the table before it
                            // leaves the in-memory list.
                            hearingEnhancementConstants.entityCache.remove(removedEntity.getUid(), removedEntity);
                            hearingEnhancementConstants.dao.delete(removedEntity);
                        } else {
                            removedEntity = null;
                        }
                        if (removedEntity != null) {
                            Logger2.info("HearingEnhancementRepository", "deleteIfNeeded , entity addr: " + removedEntity.getAddress() + ", name: " + removedEntity.getName() + ", index: " + removedEntity.getLocalIndex(), null);
                            entityList.remove(removedEntity);
                        }
                        // Breaks out unconditionally; the loop repeats only through the continue
                        // on a match.
                        break;
                    }
                }
                // Indexes are recomputed against the list after the removal, so they no longer
                // count the deleted record.
                for (HearingEnhancementEntity entity : (List<HearingEnhancementEntity>) CommonUtils.emptyIfNull(entityList)) {
                    // Only entries that shouldUpdateIndex accepts get a new index, and each one is
                    // written back with updateSource.
                    if (hearingEnhancementConstants.shouldUpdateIndex(entity)) {
                        entity.setLocalIndex(HearingEnhancementEntity.getLocalIndex(entityList, entity));
                        hearingEnhancementConstants.dao.updateSource(entity);
                    }
                }
                // The new entity gets its index from entityList, which was read before the insert
                // below.
                if (hearingEnhancementConstants.shouldUpdateIndex(hearingEnhancementEntity)) {
                    hearingEnhancementEntity.setLocalIndex(HearingEnhancementEntity.getLocalIndex(entityList, hearingEnhancementEntity));
                }
                // The collection event fires only if no stored row already has this uid and
                // address, meaning a new record. It is checked before insert, or the new row would
                // always match.
                if (AppConfig2.isFeatureEnabled(AppContext.context) && !config.AppConfig2.getInstance().isExport() && !TextUtils.isEmpty(hearingEnhancementEntity.getUid()) && !TextUtils.isEmpty(hearingEnhancementEntity.getAddress())) {
                    List<HearingEnhancementEntity> matchedEntities = hearingEnhancementConstants.dao.queryByAddressAndUid(hearingEnhancementEntity.getUid(), hearingEnhancementEntity.getAddress());
                    if (matchedEntities == null || matchedEntities.size() == 0) {
                        DataCollectRepository.INSTANCE.submitData(1, 0, null);
                    }
                }
                // The insert happens after the trimming, so the stored count can reach 12 before
                // the next trim.
                int entityId = hearingEnhancementConstants.dao.insertSource(hearingEnhancementEntity);
                // The record name is logged only when the entity has data; otherwise null is
                // logged.
                Logger2.info("HearingEnhancementRepository", "saveEnhanceData ok, id: " + entityId + ", entity addr: " + hearingEnhancementEntity.getAddress() + ", name: " + hearingEnhancementEntity.getName() + ", index: " + hearingEnhancementEntity.getLocalIndex() + ", recordName: " + (hearingEnhancementEntity.getData() != null ? hearingEnhancementEntity.getData().getRecordName() : null), null);
                return;
            // Merges hearing-enhancement info from the earphone into the cached entity for its
            // uid, publishes the result and completes any waiting future.
            case 10:
                HearingEnhancementConstants enhancementRepository = (HearingEnhancementConstants) this.h;
                HearingEnhancementInfo enhancementInfo = (HearingEnhancementInfo) this.i;
                HearingEnhancementEntity cachedEntity = enhancementRepository.entityCache.get(enhancementInfo.getUid());
                // Works on a copy so the comparison with cachedEntity below can detect changes;
                // cachedEntity may be null when the uid is not cached.
                HearingEnhancementEntity updatedEntity = (HearingEnhancementEntity) ObjectCopier.copyOf(cachedEntity, HearingEnhancementEntity.class);
                // Uid, address and name always come from the incoming info and overwrite the
                // cached values.
                updatedEntity.setUid(enhancementInfo.getUid());
                updatedEntity.setAddress(enhancementInfo.getAddress());
                updatedEntity.setName(enhancementInfo.getName());
                // A nonpositive incoming time keeps the cached one; if both are unset, the current
                // time is used.
                if (enhancementInfo.getCreateTime() > 0) {
                    updatedEntity.setCreateTime(enhancementInfo.getCreateTime());
                }
                // For example, an incoming 0 with a cached 1700 keeps 1700, while an incoming 0
                // with a cached 0 stores the current time.
                if (updatedEntity.getCreateTime() <= 0) {
                    updatedEntity.setCreateTime(System.currentTimeMillis());
                }
                // A null detect list skips every data change and the change callback; only the
                // fields above are updated.
                if (enhancementInfo.getHearingDetectingInfoList() != null) {
                    ArrayList detectInfoList = new ArrayList();
                    // Each detecting info is copied field by field into a DTO carrying its device
                    // type, type and dB value.
                    for (HearingDetectingInfo detectingInfo : enhancementInfo.getHearingDetectingInfoList()) {
                        HearingDetectInfoDTO detectInfoDTO = new HearingDetectInfoDTO();
                        detectInfoDTO.setDeviceType(detectingInfo.getDeviceType());
                        detectInfoDTO.setType(detectingInfo.getType());
                        detectInfoDTO.setDbValue(detectingInfo.getDbValue());
                        detectInfoList.add(detectInfoDTO);
                    }
                    HearingEnhanceDataDTO data = updatedEntity.getData();
                    if (data == null) {
                        data = new HearingEnhanceDataDTO();
                    }
                    // An empty incoming list leaves any existing detect list unchanged.
                    if (!CommonUtils.isNullOrEmpty(detectInfoList)) {
                        data.setHearingEnhancementList(detectInfoList);
                    }
                    // A held detect result is applied to the entity before the data object is set
                    // on it.
                    if (enhancementRepository.detectResult.getValue() != null) {
                        enhancementRepository.applyDetectResult(updatedEntity, enhancementRepository.detectResult.getValue());
                    }
                    updatedEntity.setData(data);
                    // Change handling runs only when a detect list was supplied and the result
                    // differs from the cached entry.
                    if (!updatedEntity.equals(cachedEntity)) {
                        enhancementRepository.onEntityChanged(updatedEntity);
                    }
                }
                // The cache and live value update even when the info had no detect list.
                enhancementRepository.entityCache.put(enhancementInfo.getUid(), updatedEntity);
                // The current value is published after the cache put, so observers see the same
                // entity the cache now holds.
                ToastUtils.setValue(enhancementRepository.currentEntity, updatedEntity);
                // The pending future is completed once and cleared, so a later update does not
                // complete it again.
                CompletableFuture<HearingEnhancementEntity> completableFuture = enhancementRepository.pendingFuture;
                if (completableFuture != null) {
                    completableFuture.complete(updatedEntity);
                    enhancementRepository.pendingFuture = null;
                    return;
                }
                return;
            // Applies the stored function to the TrackEvent2 held in i; what happens to the event
            // is up to that function.
            case 11:
                Function1 function1 = (Function1) this.h;
                TrackEvent2 trackEvent2 = (TrackEvent2) this.i;
                Intrinsics.checkNotNullParameter(function1, "$this_apply");
                Intrinsics.checkNotNullParameter(trackEvent2, "$track");
                function1.invoke(trackEvent2);
                return;
            // Mirrors a device's triangle state to the account manager for the address in i.
            case 12:
                DeviceInfo deviceInfo = (DeviceInfo) this.h;
                String address = (String) this.i;
                int defaultState = HeadsetSyncRepository.DEFAULT_STATE;
                boolean dorveLinOpened = RelatedDeviceUtils.isDorveLinOpened(deviceInfo);
                Logger2.debug("TriangleHeadsetRepository", "onTriangleInfoChange isDorveLinOpened = " + dorveLinOpened);
                // The address's force-unactive flag is set to exactly the value that
                // isDorveLinOpened returns for this device info.
                BindAccountManager.getInstance().setForceUnActiveState(address, dorveLinOpened);
                return;
            // Shows a capsule through the my-device agent, after mapping the app's capsule kind to
            // the SDK type.
            case 13:
                TriangleDeviceManager triangleDeviceManager = (TriangleDeviceManager) this.h;
                CapsuleInfo2 capsuleInfo2 = (CapsuleInfo2) this.i;
                Objects.requireNonNull(triangleDeviceManager);
                // A null capsule is logged and dropped before the agent is used.
                if (capsuleInfo2 == null) {
                    Logger2.error("SyncExecutor", "syncShowCapsule capsuleInfo is null!");
                    return;
                }
                // The agent is checked for null before its fields are read.
                MyDeviceInterfaceAgent myDeviceInterfaceAgent = triangleDeviceManager.agent;
                Objects.requireNonNull(myDeviceInterfaceAgent);
                CapsuleKind capsuleKind = capsuleInfo2.getCapsuleType();
                // Kinds other than these three map to no type and are silently ignored.
                if (capsuleKind == CapsuleKind.LOW_BATTERY) {
                    capsuleType = CapsuleType.LOW_BATTERY;
                } else if (capsuleKind == CapsuleKind.CONNECT) {
                    capsuleType = CapsuleType.CONNECT;
                } else if (capsuleKind == CapsuleKind.CONNECTED) {
                    capsuleType = CapsuleType.CONNECTED;
                }
                if (capsuleType != null) {
                    StringBuilder builder = new StringBuilder("safeShowCapsule mBound:");
                    builder.append(myDeviceInterfaceAgent.isBound);
                    builder.append(" mDevicesInterface is null:");
                    // interfaceNull only feeds the log line; whether to show or queue depends on
                    // isBound alone.
                    if (myDeviceInterfaceAgent.devicesInterface != null) {
                        interfaceNull = false;
                    }
                    builder.append(interfaceNull);
                    Logger2.debug("MyDeviceInterfaceAgent", builder.toString());
                    // While unbound, the request is queued and a bind is started; otherwise it is
                    // shown immediately.
                    if (!myDeviceInterfaceAgent.isBound) {
                        // The queued TaskRunnable2 of kind 8 keeps the capsule and its type, and
                        // PostedAction kind 20 runs it when it drains taskQueue.
                        myDeviceInterfaceAgent.taskQueue.offer(new TaskRunnable2(myDeviceInterfaceAgent, capsuleInfo2, capsuleType, 8));
                        myDeviceInterfaceAgent.safeBindService();
                        return;
                    } else {
                        // The agent's keep-bind time is reset before the capsule is shown.
                        myDeviceInterfaceAgent.resetKeepBindTime();
                        myDeviceInterfaceAgent.showCapsule(capsuleInfo2.getAddress(), capsuleType, capsuleInfo2.getImageUri(), capsuleInfo2.getVideoUri(), capsuleInfo2.getTitle(), capsuleInfo2.getSubTitle());
                        return;
                    }
                }
                return;
            // Sends the host's triangle linkage version to each headset address in h.
            case 14:
                List addresses = (List) this.h;
                com.oplus.mydevices.sdk.device.DeviceInfo hostDeviceInfo = (com.oplus.mydevices.sdk.device.DeviceInfo) this.i;
                Iterator it = addresses.iterator();
                // The version is computed for each address from the same host feature data in i.
                while (it.hasNext()) {
                    String hostAddress = (String) it.next();
                    // Empty addresses are skipped; each remaining address gets its own bundle with
                    // its own linkage version.
                    if (!TextUtils.isEmpty(hostAddress)) {
                        int linkageVersion = TriangleDeviceManager.getLinkageVersion(hostAddress, hostDeviceInfo.getFeature());
                        Logger2.debug("SyncExecutor", "syncHostTriangleVersionInfo address:" + Logger2.maskAddress(hostAddress) + ", host version:" + linkageVersion);
                        Bundle bundle = new Bundle();
                        // The bundle carries only the version, under param_host_triangle_version.
                        bundle.putInt("param_host_triangle_version", linkageVersion);
                        ToastUtils.sendBundle(AppContext.context, hostAddress, bundle);
                    }
                }
                return;
            // Hands the new connection info to the expandable card controller.
            case 15:
                ExpandableCardController.applyConnectionInfo((ExpandableCardController) this.h, (EarphoneConnectionInfo) this.i);
                return;
            // Sizes a series card's height from its width and the adapter's aspect ratio. A ratio
            // of 0 gives an infinite quotient, which the int cast turns into Integer.MAX_VALUE.
            case 16:
                ObtaTixSeriesAdapter.ViewHolder viewHolder = (ObtaTixSeriesAdapter.ViewHolder) this.h;
                ObtaTixSeriesAdapter obtaTixSeriesAdapter = (ObtaTixSeriesAdapter) this.i;
                Intrinsics.checkNotNullParameter(viewHolder, "$viewHolder");
                Intrinsics.checkNotNullParameter(obtaTixSeriesAdapter, "this$0");
                // The layout params are changed in place and set back, so the view requests a new
                // layout.
                ViewGroup.LayoutParams layoutParams = viewHolder.cardView.getLayoutParams();
                // Height is the card width divided by the aspect ratio; for example, width 300
                // with ratio 1.5 gives 200. A width of 0 before layout yields 0.
                layoutParams.height = (int) (viewHolder.cardView.getWidth() / ((Number) obtaTixSeriesAdapter.aspectRatio.getValue()).floatValue());
                viewHolder.cardView.setLayoutParams(layoutParams);
                return;
            // Shows a bitmap on the dress activity's image view once that view has been set.
            case 17:
                CustomDressActivity customDressActivity = (CustomDressActivity) this.h;
                Bitmap bitmap = (Bitmap) this.i;
                Intrinsics.checkNotNullParameter(customDressActivity, "$activity");
                Intrinsics.checkNotNullParameter(bitmap, "$it");
                ImageView imageView = customDressActivity.imageResView;
                // A null image view leads to the exception below instead of skipping the image.
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    return;
                } else {
                    // Reports an uninitialized image view; this path always throws.
                    Intrinsics.throwUninitializedPropertyAccessException("mImageResView");
                    throw null;
                }
            // Updates the voice-assist switch from a Boolean flag; a null flag throws
            // NullPointerException when it is unboxed.
            case 18:
                VoiceAssistFragment voiceAssistFragment = (VoiceAssistFragment) this.h;
                Boolean bool = (Boolean) this.i;
                // The switch is disabled while the flag is true.
                voiceAssistFragment.assistSwitch.setEnabled(!bool.booleanValue());
                return;
            // Clears the selection of the zen-mode scene whose cancel was reported, finding it by
            // scene id.
            case 19:
                ZenModeSceneAdapter.CancelCallback cancelCallback = (ZenModeSceneAdapter.CancelCallback) this.h;
                String sceneId = (String) this.i;
                int position = ZenModeSceneAdapter.findPosition(cancelCallback.owner, sceneId);
                // -1 means the scene id is no longer in the list, so nothing is changed.
                if (position == -1) {
                    Logger2.error("ZenModeSceneAdapter", "onCancel, position is invalid");
                    return;
                } else {
                    // Only the item at that position is redrawn, not the whole list.
                    cancelCallback.owner.sceneItems.get(position).selected = false;
                    cancelCallback.owner.notifyItemChanged(position);
                    return;
                }
            // Passes a fit-detection result string to the fragment that owns the callback.
            case 20:
                FitDetectionFragment.FitDetectionCallback fitDetectionCallback = (FitDetectionFragment.FitDetectionCallback) this.h;
                String result = (String) this.i;
                FitDetectionFragment fitDetectionFragment = fitDetectionCallback.owner;
                fitDetectionFragment.handleResult(result);
                return;
            // Every kind without its own case lands here, including 0 and values above 20, and
            // runs the hearing-detect page step.
            default:
                HearingEnhancementPrepareDetectFragmentV2 prepareDetectFragment = (HearingEnhancementPrepareDetectFragmentV2) this.h;
                Fragment fragment = (Fragment) this.i;
                // A null h fails here, before the child page is touched.
                Objects.requireNonNull(prepareDetectFragment);
                // i must be a GoldHearingDetectFragmentV2; other fragments fail the cast before
                // clickable is restored.
                Fragment currentFragment = ((GoldHearingDetectFragmentV2) fragment).getCurrentFragment();
                // A current page that is null or not a HearingDetectPage is skipped, and clicking
                // is still re-enabled.
                if (currentFragment instanceof HearingDetectPage) {
                    ((HearingDetectPage) currentFragment).onPageVisible();
                }
                // Clicking is re-enabled only after the visible page has been notified.
                prepareDetectFragment.clickable = true;
                return;
        }
    }
}
