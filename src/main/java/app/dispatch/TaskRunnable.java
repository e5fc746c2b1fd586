/*
 * Runs one of many deferred actions, each on a target and an argument that are both stored as
 * Object. The selector picks the case, and the case casts the two objects back to the types it
 * expects. Selector 2 and any value outside 0 to 28 fall into the default branch, which clears a
 * zen scene selection. Some cases create more instances: selector 22 queues a selector 20 task,
 * which calls manualDisconnect, and selector 23 hands a selector 24 tracking task to the IO thread
 * pool. Because the objects are cast without checks, a wrong pairing throws ClassCastException
 * when the task runs, not when it is built.
 */
package app.dispatch;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.widget.RuntimePermissionAlert;

import app.executor.MessengerLiveData;
import app.executor.ThreadPools;
import app.utils.AppConfig2;
import utils.AudioHelper;
import app.utils.Logger2;
import app.utils.AppContext;
import toast.ToastUtils;
import app.utils2.BleSupportChecker;
import app.device3.DeviceInteractionImpl;
import spp.device.BaseDevice;
import spp.device.DeviceListener;
import app.task.QueryHolder;
import task.MessageRunnable;
import app.triangle.sync.RelatedDeviceUtils;
import app.triangle.sync.TriangleDeviceManager;
import app.triangle.sync.TriangleHandler;
import seize.SeizeConnectManager;
import app.formatting.VoiceAssistFragment;
import app.mydevice.repository.HeadsetSyncRepository;
import app.track.AppTrackHelper;
import app.discovery.DiscoveryManager;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.bluetooth.state.ActivityResultHandler;
import app.config2.ObjectCopier;
import app.prefs.AndroidPreferencesRepository;
import app.firmware.HolderFactory;
import wellevel.WelleVelViewModel;
import wellevel.CustomEqViewModel;
import mydevice.agent.MyDeviceInterfaceAgent;
import melody.ui.fragment.ZenModeFragment;
import ui.navigation.MelodyUiManager;
import bluetooth.bridge.BluetoothReceiveDto;
import repository.gamesound.LocalGameSoundRepository;
import obtatix.ObtaTixAdapter;
import kotlin.jvm.internal.Intrinsics;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.alive.component.clicktakephoto.CameraManager;
import com.oplus.melody.alive.component.health.module.LambdaConsumer;
import com.oplus.melody.btsdk.protocol.commands.EarScanResult;
import com.oplus.melody.btsdk.settinglib.RenmeZoDeviceManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.EarphoneVO;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.db.EntityDao;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;
import com.oplus.melody.model.repository.zenmode.ZenModeInfo;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneManager;

import zenmode.ZenModeSceneAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Runs one of several deferred actions, chosen by the selector, on a target and an argument.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Receiver of the action; its runtime type must match what the chosen case casts it to.
     */
    public final Object target;
    /**
     * Payload for the case; several cases accept null here and return early.
     */
    public final Object argument;
    /**
     * Case key in run(); it is never checked when the task is built.
     */
    public final int selector;

    public TaskRunnable(Object target, Object argument, int selector) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Starts true and is lowered only by selector 21, and only when no host device info is
        // available.
        boolean shouldSync = true;
        // Stays null except in selector 24 when a view model is present; EarphoneHelper.getVersion
        // then receives it as is.
        EarphoneDTO earphoneDTO = null;
        switch (this.selector) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            case 1:
                QueryHolder queryHolder = (QueryHolder) this.target;
                // The query is answered with an empty result list, not with null.
                queryHolder.helper.onQuery((String) this.argument, Collections.emptyList());
                return;
            case 3:
                CameraManager.onCameraOpenError((CameraManager) this.target, (String) this.argument);
                return;
            case 4:
                ((RenmeZoDeviceManager) this.target).requestRenmeZoInfo((BluetoothDevice) this.argument);
                return;
            case 5:
                DeviceInteractionImpl deviceInteractionImpl = (DeviceInteractionImpl) this.target;
                BaseDevice baseDevice = (BaseDevice) this.argument;
                DeviceListener deviceListener = deviceInteractionImpl.deviceListener;
                // The listener is removed before notifyStateChanged, so the notification that
                // follows runs after this interaction has detached its listener.
                baseDevice.listeners.remove(deviceListener);
                baseDevice.notifyStateChanged();
                return;
            case 6:
                MessengerLiveData messengerLiveData = (MessengerLiveData) this.target;
                Object value = this.argument;
                // Throws with the name this$0 if the holder is null; the value itself may be null.
                Intrinsics.checkNotNullParameter(messengerLiveData, "this$0");
                messengerLiveData.setValue(value);
                return;
            case 7:
                Context context = (Context) this.target;
                String toastText = (String) this.argument;
                Pattern pattern = Logger2.PATTERN;
                ToastUtils.show(context, toastText);
                return;
            case 8:
                DiscoveryManager discoveryManager = (DiscoveryManager) this.target;
                BoxCoverActionDTO boxCoverActionDTO = (BoxCoverActionDTO) this.argument;
                List<String> list = DiscoveryManager.discoveryActivities;
                Objects.requireNonNull(discoveryManager);
                Logger2.info("DiscoveryActionManager", "onBoxCoverStateChange setDeviceStatementAcceptResultCallback calback!");
                // The whole box cover update is dropped when the manager has no discovery state.
                if (discoveryManager.discoveryState == null) {
                    Logger2.error("DiscoveryActionManager", "onBoxCoverStateChange mDiscoveryActionViewModel is null!");
                    return;
                }
                // The repository's current action is compared against the argument, so a stale
                // callback for another device is ignored.
                BoxCoverActionDTO boxCoverAction = EarphoneRepository.getInstance().getBoxCoverAction();
                if (boxCoverAction == null) {
                    Logger2.error("DiscoveryActionManager", "onBoxCoverStateChange newBoxCoverAction is null!");
                    return;
                } else if (boxCoverActionDTO == null) {
                    Logger2.error("DiscoveryActionManager", "onBoxCoverStateChange boxCoverActionStatus is null!");
                    return;
                } else if (TextUtils.isEmpty(boxCoverAction.getMacAddress()) || !boxCoverAction.getMacAddress().equalsIgnoreCase(boxCoverActionDTO.getMacAddress())) {
                    Logger2.warn("DiscoveryActionManager", "onBoxCoverStateChange new device connected!");
                    return;
                } else {
                    // Forwards the repository's action, not the argument.
                    discoveryManager.onBoxCoverStateChange(boxCoverAction);
                    return;
                }
            case 9:
                EarphoneVO earphoneVO = (EarphoneVO) this.target;
                String routeValue = (String) this.argument;
                // Navigates only when the app config is unavailable for the context, the config
                // reports an export build, or basic functions have been accepted; otherwise the
                // case ends and nothing happens.
                if (!AppConfig2.isAvailable(AppContext.context) || config.AppConfig2.getInstance().isExport() || BleSupportChecker.isBasicFunctionsAccepted()) {
                    Logger2.info("DiscoveryDialogActivity", "goGuideEntrance router GUIDE_ENTRANCE!");
                    MelodyUiManager.RouteBuilder resolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/guide_entrance");
                    resolveRoute.withParam("device_mac_info", earphoneVO.getId());
                    resolveRoute.withParam("product_id", earphoneVO.getProductId());
                    resolveRoute.withParam("device_name", earphoneVO.getName());
                    // The color id is an int and is passed as its decimal string.
                    resolveRoute.withParam("product_color", String.valueOf(earphoneVO.getProductColorId()));
                    resolveRoute.withParam("route_value", routeValue);
                    resolveRoute.navigate(AppContext.context);
                    return;
                }
                return;
            case 10:
                DiscoveryDialogActivity.TitleHolderA titleHolderA = (DiscoveryDialogActivity.TitleHolderA) this.target;
                EarphoneVO titleEarphoneA = (EarphoneVO) this.argument;
                // The title shows the name resolved from the product id; selector 11 does the same
                // through the other holder type.
                titleHolderA.titleView.setText(titleHolderA.activity.productNameResolver.resolve(titleEarphoneA.getProductId()));
                return;
            case 11:
                DiscoveryDialogActivity.TitleHolderB titleHolderB = (DiscoveryDialogActivity.TitleHolderB) this.target;
                EarphoneVO titleEarphoneB = (EarphoneVO) this.argument;
                titleHolderB.titleView.setText(titleHolderB.activity.productNameResolver.resolve(titleEarphoneB.getProductId()));
                return;
            case 12:
                RenmeZoConnectSppManager.DirectConnectCallback directConnectCallback = (RenmeZoConnectSppManager.DirectConnectCallback) this.target;
                String failedAddress = (String) this.argument;
                // The address is passed with result 0.
                if (directConnectCallback != null) {
                    // The link is up: reported with result 0; a null callback is skipped silently.
                    directConnectCallback.onConnectResult(failedAddress, 0);
                    return;
                }
                return;
            case 13:
                ((LiveData) this.target).observeForever((Observer) this.argument);
                return;
            case 14:
                HearingEnhancementEncryptDao hearingEnhancementEncryptDao = (HearingEnhancementEncryptDao) this.target;
                List<HearingEnhancementEntity> entities = (List) this.argument;
                Objects.requireNonNull(hearingEnhancementEncryptDao);
                // Logs the whole list before the update.
                Logger2.debug("HearingEnhancementEncryptDao", "checkOrUpdateEncryptData, entities: " + entities, null);
                EntityDao entityDao = hearingEnhancementEncryptDao.dao;
                // When the holder has no DAO, the update is skipped with no log.
                if (entityDao != null) {
                    entityDao.update(entities);
                    return;
                }
                return;
            case 15:
                EarphoneRepositoryServerImpl earphoneRepositoryServerImpl = (EarphoneRepositoryServerImpl) this.target;
                String macAddress = (String) this.argument;
                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(earphoneRepositoryServerImpl);
                // A fresh entity with only its MAC set is sent to delete, wrapped in a one-element
                // list.
                EarphoneDeviceEntity earphoneDeviceEntity = new EarphoneDeviceEntity();
                earphoneDeviceEntity.setMacAddress(macAddress);
                earphoneRepositoryServerImpl.earphoneDao.delete(Collections.singletonList(earphoneDeviceEntity));
                return;
            case 16:
                EarphoneRepositoryServerImpl receiveRepository = (EarphoneRepositoryServerImpl) this.target;
                BluetoothReceiveDto bluetoothReceiveDto = (BluetoothReceiveDto) this.argument;
                AtomicInteger receiveCounter = EarphoneRepositoryServerImpl.COUNTER;
                Objects.requireNonNull(receiveRepository);
                // Handles the received data, with a new ActivityResultHandler (selector 5) on the
                // same repository as its callback.
                receiveRepository.handleReceive(bluetoothReceiveDto, new ActivityResultHandler(receiveRepository, 5));
                return;
            case 17:
                LocalGameSoundRepository localGameSoundRepository = (LocalGameSoundRepository) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) this.argument;
                int gameSoundFlag = LocalGameSoundRepository.initFlag;
                Objects.requireNonNull(localGameSoundRepository);
                localGameSoundRepository.requestGameSoundInfo(deviceInfo.getDeviceAddress());
                return;
            case 18:
                HearingEnhancementConstants hearingEnhancementConstants = (HearingEnhancementConstants) this.target;
                EarScanResult earScanResult = (EarScanResult) this.argument;
                // The cache key is the unique id turned into a string, so id 42 looks up "42".
                HearingEnhancementEntity hearingEnhancementEntity = hearingEnhancementConstants.entityCache.get("" + earScanResult.getUniqueId());
                if (hearingEnhancementEntity == null) {
                    Logger2.error("HearingEnhancementRepository", "entity is null when receive EVENT_ID_BT_EAR_SCAN_DATA, return");
                    return;
                }
                // The cached entity is copied first, so it stays untouched and can be compared
                // against the result below.
                HearingEnhancementEntity updatedEntity = ObjectCopier.copyOf(hearingEnhancementEntity, HearingEnhancementEntity.class);
                HearingEnhanceDataDTO data = updatedEntity.getData();
                // An entity with no data gets an empty DTO, so the scan data always has somewhere
                // to go.
                if (data == null) {
                    data = new HearingEnhanceDataDTO();
                }
                data.setEarScanData(earScanResult.getResultData());
                updatedEntity.setData(data);
                Logger2.info("HearingEnhancementRepository", "EVENT_ID_BT_EAR_SCAN_DATA.saveEnhanceData");
                // Only saves when the scan data actually changed the copy; the updated copy is
                // the one passed on below.
                if (!updatedEntity.equals(hearingEnhancementEntity)) {
                    hearingEnhancementConstants.saveEntity(updatedEntity);
                }
                // The live current entity is replaced only when its UID matches the scanned
                // entity's UID; a null current entity is left alone.
                HearingEnhancementEntity currentEntity = hearingEnhancementConstants.currentEntity.getValue();
                if (currentEntity != null && TextUtils.equals(currentEntity.getUid(), hearingEnhancementEntity.getUid())) {
                    app.common.ToastUtils.setValue(hearingEnhancementConstants.currentEntity, updatedEntity);
                }
                // Completes the single waiting future with the updated copy and then clears the
                // field, so the next scan result finds no future until a new one is set.
                CompletableFuture<HearingEnhancementEntity> completableFuture = hearingEnhancementConstants.pendingFuture;
                if (completableFuture != null) {
                    completableFuture.complete(updatedEntity);
                    hearingEnhancementConstants.pendingFuture = null;
                    return;
                }
                return;
            case 19:
                AndroidPreferencesRepository.PreferencesLiveData preferencesLiveData = (AndroidPreferencesRepository.PreferencesLiveData) this.target;
                SharedPreferences sharedPreferences = (SharedPreferences) this.argument;
                Intrinsics.checkNotNullParameter(preferencesLiveData, "this$0");
                // Throws if the holder is null, then hands the preferences to publish.
                preferencesLiveData.publish(sharedPreferences);
                return;
            case 20:
                ((MyDeviceInterfaceAgent) this.target).manualDisconnect((String) this.argument);
                return;
            case 21:
                HeadsetSyncRepository headsetSyncRepository = (HeadsetSyncRepository) this.target;
                DeviceInfo accountDeviceInfo = (DeviceInfo) this.argument;
                int syncState = HeadsetSyncRepository.DEFAULT_STATE;
                Objects.requireNonNull(headsetSyncRepository);
                // Nothing is sent when the device info is null or its address is empty.
                if (accountDeviceInfo != null && !TextUtils.isEmpty(accountDeviceInfo.getDeviceAddress())) {
                    Bundle bundle = new Bundle();
                    boolean isDorveLinOpened;
                    boolean hasSyncData;
                    // Only devices with this feature configured add the link switch key; otherwise
                    // hasSyncData stays false.
                    if (RelatedDeviceUtils.isDorveLinConfigured(accountDeviceInfo)) {
                        isDorveLinOpened = RelatedDeviceUtils.isDorveLinOpened(accountDeviceInfo);
                        Logger2.info("TriangleHeadsetRepository", "syncDeviceInfoOnAccountKeyEvent isDorveLinOpened:" + isDorveLinOpened + ", address:" + Logger2.maskAddress(accountDeviceInfo.getDeviceAddress()));
                        bundle.putInt("param_host_triangle_is_auto_switch_link_opened", !isDorveLinOpened ? 1 : 0);
                        hasSyncData = true;
                    } else {
                        Logger2.info("TriangleHeadsetRepository", "syncDeviceInfoOnAccountKeyEvent supportDorveLin is false!");
                        isDorveLinOpened = false;
                        hasSyncData = false;
                    }
                    // The music and seize keys are added only when the feature is opened, and
                    // hasSyncData is set again here.
                    if (isDorveLinOpened) {
                        boolean isSeizeConnectByMyDevice = SeizeConnectManager.InstanceHolder.INSTANCE.isSeizeConnectByMyDevice(accountDeviceInfo.getDeviceAddress());
                        AudioManager audioManager = AudioHelper.getInstance().audioManager;
                        // A missing AudioManager counts as no music playing.
                        boolean isMusicActive = audioManager != null ? audioManager.isMusicActive() : false;
                        // The occupy key is written only when the connection was seized by this
                        // device; otherwise the key is left out.
                        if (isSeizeConnectByMyDevice) {
                            bundle.putInt("param_host_triangle_is_occupy_manual", 0);
                        }
                        bundle.putInt("param_host_triangle_is_music_active", isMusicActive ? 1 : 0);
                        Logger2.info("TriangleHeadsetRepository", "syncDeviceInfoOnAccountKeyEvent isMusicActive = " + isMusicActive + ", isSeizeConnectByMyDevice = " + isSeizeConnectByMyDevice);
                        hasSyncData = true;
                    }
                    // With host device info present, the linkage version is always added and
                    // shouldSync stays true.
                    com.oplus.mydevices.sdk.device.DeviceInfo hostDeviceInfo = ((MyDeviceInterfaceAgent.InstanceHolder) null).instance.deviceInfo;
                    if (hostDeviceInfo != null) {
                        int linkageVersion = TriangleDeviceManager.getLinkageVersion(accountDeviceInfo.getDeviceAddress(), hostDeviceInfo.getFeature());
                        Logger2.info("TriangleHeadsetRepository", "syncDeviceInfoOnAccountKeyEvent host version:" + linkageVersion + ", address = " + Logger2.maskAddress(accountDeviceInfo.getDeviceAddress()));
                        bundle.putInt("param_host_triangle_version", linkageVersion);
                    } else {
                        Logger2.info("TriangleHeadsetRepository", "syncDeviceInfoOnAccountKeyEvent hostDeviceInfo is null!");
                        // Without host info, the bundle is sent only if an earlier branch added
                        // data; for example, a device without the feature and no host info sends
                        // nothing.
                        shouldSync = hasSyncData;
                    }
                    if (shouldSync) {
                        TriangleDeviceManager triangleDeviceManager = headsetSyncRepository.triangleController;
                        String deviceAddress = accountDeviceInfo.getDeviceAddress();
                        Objects.requireNonNull(triangleDeviceManager);
                        TriangleHandler triangleHandler = TriangleHandler.Holder.INSTANCE;
                        // The bundle travels to the TriangleHandler's handler inside a
                        // MessageRunnable with selector 14.
                        triangleHandler.handler.post(new MessageRunnable(deviceAddress, bundle, 14));
                        return;
                    }
                    return;
                }
                return;
            case 22:
                TriangleDeviceManager disconnectManager = (TriangleDeviceManager) this.target;
                String disconnectAddress = (String) this.argument;
                Objects.requireNonNull(disconnectManager);
                // Null and empty addresses are both rejected before the agent is touched.
                if (TextUtils.isEmpty(disconnectAddress)) {
                    Logger2.error("SyncExecutor", "syncManualDisconnect address empty return");
                    return;
                }
                MyDeviceInterfaceAgent myDeviceInterfaceAgent = disconnectManager.agent;
                Objects.requireNonNull(myDeviceInterfaceAgent);
                Logger2.info("MyDeviceInterfaceAgent", "manualDisconnect mBound:" + myDeviceInterfaceAgent.isBound + " mDevicesInterface is null:" + (myDeviceInterfaceAgent.devicesInterface == null));
                // While unbound, a selector 20 task with the same address is queued and binding
                // starts; the bound path below calls manualDisconnect directly.
                if (!myDeviceInterfaceAgent.isBound) {
                    myDeviceInterfaceAgent.taskQueue.offer(new TaskRunnable(myDeviceInterfaceAgent, disconnectAddress, 20));
                    myDeviceInterfaceAgent.safeBindService();
                    return;
                }
                // The keep-bind time is reset before the disconnect call, on the bound path only.
                myDeviceInterfaceAgent.resetKeepBindTime();
                myDeviceInterfaceAgent.manualDisconnect(disconnectAddress);
                return;
            case 23:
                CustomEqViewModel.DeviceData deviceData = (CustomEqViewModel.DeviceData) this.target;
                WelleVelViewModel welleVelViewModel = (WelleVelViewModel) this.argument;
                String address = deviceData.getAddress();
                // A device without an address ends the case with no command and no tracking.
                if (address != null) {
                    // The address's flag is cleared before any command is sent.
                    BleSupportChecker.setBooleanByHash(address, false);
                    // The command is sent only when a view model exists; its result is consumed
                    // asynchronously, and failures go to the shared error handler.
                    if (welleVelViewModel != null) {
                        CompletableFuture commandFuture = EarphoneRepository.getInstance().sendCommand(address, 17, true);
                        if (commandFuture != null) {
                            CustomEqViewModel.DetailHolder.ClickHandler.ResultConsumer resultConsumer = CustomEqViewModel.DetailHolder.ClickHandler.ResultConsumer.INSTANCE;
                            CompletableFuture acceptFuture = commandFuture.thenAcceptAsync(new LambdaConsumer(resultConsumer, 8));
                            if (acceptFuture != null) {
                                acceptFuture.exceptionally(HolderFactory.errorHandler);
                            }
                        }
                    }
                    int poolFlag = ThreadPools.cpuCount;
                    Executor executor = ThreadPools.IoExecutorHolder.executor;
                    ((ThreadPoolExecutor) executor).execute(new TaskRunnable(welleVelViewModel, address, 24));
                    return;
                }
                return;
            case 24:
                WelleVelViewModel trackViewModel = (WelleVelViewModel) this.target;
                String trackAddress = (String) this.argument;
                Intrinsics.checkNotNullParameter(trackAddress, "$this_apply");
                // A null view model gives null for both the current error and the earphone in the
                // tracking call.
                if (trackViewModel != null) {
                    earphoneDTO = trackViewModel.getEarphone(trackAddress);
                }
                AppTrackHelper.trackFunClick(trackViewModel != null ? trackViewModel.getCurrentError() : null, trackAddress, EarphoneHelper.getVersion(earphoneDTO), 46, "1");
                return;
            case 25:
                DetailMainActivity detailMainActivity = (DetailMainActivity) this.target;
                Bundle extras = (Bundle) this.argument;
                int activityCode = DetailMainActivity.DEFAULT_ZERO;
                // A finishing or destroyed activity shows no permission alert.
                if (detailMainActivity.isFinishing() || detailMainActivity.isDestroyed()) {
                    return;
                }
                RuntimePermissionAlert.show(detailMainActivity, extras, 1002);
                return;
            case 26:
                ObtaTixAdapter.DressViewHolder dressViewHolder = (ObtaTixAdapter.DressViewHolder) this.target;
                ObtaTixAdapter obtaTixAdapter = (ObtaTixAdapter) this.argument;
                Intrinsics.checkNotNullParameter(dressViewHolder, "$viewHolder");
                Intrinsics.checkNotNullParameter(obtaTixAdapter, "this$0");
                int width = dressViewHolder.itemView.getWidth();
                Resources resources = obtaTixAdapter.context.getResources();
                int externalWidthRes = R.dimen.melody_ui_personal_dress_tag_name_external_width;
                // Each label gets half of the width left after the external margin; for example, a
                // 1000 px row with a 120 px offset gives (1000 - 120) / 2 = 440 px each.
                int dimensionPixelOffset = (width - resources.getDimensionPixelOffset(externalWidthRes)) / 2;
                dressViewHolder.tagPopName.setMaxWidth(dimensionPixelOffset);
                dressViewHolder.tagToneName.setMaxWidth(dimensionPixelOffset);
                return;
            case 27:
                ((VoiceAssistFragment) this.target).assistSwitch.setChecked(!((Boolean) this.argument).booleanValue());
                return;
            case 28:
                ZenModeFragment zenModeFragment = (ZenModeFragment) this.target;
                ZenModeInfo zenModeInfo = (ZenModeInfo) this.argument;
                int fragmentCode = ZenModeFragment.DEFAULT_CODE;
                Objects.requireNonNull(zenModeFragment);
                // A null info leaves the manager and the preference untouched.
                if (zenModeInfo == null) {
                    return;
                }
                // The info is stored before refresh() so that the refresh sees it and can produce
                // sceneUri.
                ZenSceneManager.getInstance().fileInfo = zenModeInfo;
                Logger2.verbose("ZenModeFragment", "refreshZenModePreferenceRunnable, information id: " + zenModeInfo.getFileId() + ", name: " + zenModeInfo.getFileName() + ", well: " + zenModeInfo.isFileWell());
                ZenSceneManager.getInstance().refresh();
                String sceneUri = ZenSceneManager.getInstance().sceneUri;
                // The summary shows the scene URI only when one exists and the file is well; in
                // every other case it is cleared with null.
                if (sceneUri != null && zenModeInfo.isFileWell()) {
                    COUIJumpPreference cOUIJumpPreference = zenModeFragment.soundScenePreference;
                    // The cached value is compared first, so an unchanged URI does not trigger
                    // another d0 call.
                    if (!TextUtils.equals(cOUIJumpPreference.c0, sceneUri)) {
                        cOUIJumpPreference.c0 = sceneUri;
                        cOUIJumpPreference.d0(sceneUri);
                        return;
                    }
                    return;
                }
                zenModeFragment.soundScenePreference.d0(null);
                return;
            default:
                ZenModeSceneAdapter.CancelCallback itemCallback = (ZenModeSceneAdapter.CancelCallback) this.target;
                String sceneId = (String) this.argument;
                // The scene id is looked up among the owner's items, and -1 means it is absent.
                int position = ZenModeSceneAdapter.findPosition(itemCallback.owner, sceneId);
                if (position == -1) {
                    Logger2.error("ZenModeSceneAdapter", "onError, position is invalid");
                    return;
                } else {
                    // Only the matching item is deselected, and only its row is redrawn.
                    itemCallback.owner.sceneItems.get(position).selected = false;
                    itemCallback.owner.notifyItemChanged(position);
                    return;
                }
        }
    }
}
