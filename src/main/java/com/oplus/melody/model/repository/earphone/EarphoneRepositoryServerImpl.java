/*
 * Holds earphone state in concurrent maps keyed by Bluetooth address and turns every change into
 * freshly built DTO snapshots. Reports from the Bluetooth layer come in through
 * onBluetoothReceive, which routes battery events, general DeviceInfo updates, recognized
 * operations and set-command replies. Each path changes the address's EarphoneState and ends in
 * updateConnectedState, which fans the snapshot out to the per-address, current, active and list
 * LiveData. Other processes reach the same methods through handleMessage's request codes. Commands
 * go out directly through setCommand, or through sendIntent, which keeps the future in
 * pendingCommands under "address_command" until the matching reply arrives. mCurrentAddress,
 * mActiveAddress and mLatestAddress choose which snapshots feed currentEarphone, activeEarphone
 * and getLatestEarphone.
 */
package com.oplus.melody.model.repository.earphone;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import app.network2.CallbackConsumer;
import app.network2.ControlPresenter;
import app.headset.service.HeadsetServiceController;
import app.quareto.DeviceCommandRegistry;
import app.support.SupportConfigManager;
import app.utils.JsonUtils;
import app.utils.Logger2;

import bluetooth.bridge.BluetoothReceiveDto;
import bluetooth.bridge.DeviceManagerProvider;

import observer.MelodyObserverRouter;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo;

import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.db.MelodyEquipmentDao;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.repository.obtatix.ToneFileVerifyInformationDTO;

import concurrent.TimedFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Main-process implementation of the earphone repository. It keeps one EarphoneState per address,
 * changes it as it is told (names, connection changes, settings), and publishes each change as a
 * fresh EarphoneDTO on that address's LiveData, on the current earphone's LiveData and on the list.
 * Talking to the earphones is the Bluetooth part's job: each command goes to the core service
 * (HeadsetCoreService), directly or as a command intent, and is answered with the earphone's
 * reply, on the main thread where the pages that asked take it; what the earphone then reports
 * comes back here as a DeviceInfo. Calls that nothing in the program makes, for which the tree
 * shows no packet, are answered as failed.
 */
public class EarphoneRepositoryServerImpl extends EarphoneRepository {
    private static final String TAG = "EarphoneRepository";
    /** Connection state codes, as the earphone and the other repository code use them. */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * New states start at this value, so an address seen for the first time reads as disconnected
     * (see getOrCreateState), never as 0.
     */
    public static final int STATE_DISCONNECTED = 3;
    /** Status of a command that no earphone answered. */
    public static final int COMMAND_FAILED = 1;

    /** Request counter that the message handlers number their requests with. */
    public static final AtomicInteger COUNTER = new AtomicInteger();
    /** Order numbers of the headset and A2DP activations: the latest active link has the highest. */
    public static final AtomicInteger activeCounter = new AtomicInteger();

    /**
     * Used to register the adapter-state receiver and passed on to connectEarphone.
     */
    public final Context context;
    /** The stored earphones. */
    public final MelodyEquipmentDao earphoneDao;
    /**
     * One mutable state per address and the source of every snapshot. Writes go through
     * getOrCreateState or compute; readers only ever receive copies built by buildEarphoneDTO.
     */
    public final Map<String, EarphoneState> earphoneStates = new ConcurrentHashMap<>();
    /**
     * Created lazily by observeEarphone; updateConnectedState publishes only to addresses that
     * someone has asked to observe.
     */
    public final Map<String, MutableLiveData<EarphoneDTO>> earphoneLiveDataMap = new ConcurrentHashMap<>();
    /**
     * In-memory copies of the stored rows. addDevice, updateEarphoneName and setMode write to them
     * and persist them on the IO executor, and removeState deletes them.
     */
    public final Map<String, EarphoneDeviceEntity> earphoneEntities = new ConcurrentHashMap<>();
    /** Addresses removed here, whose stored row a late database report must not bring back. */
    public final Set<String> removedAddresses = ConcurrentHashMap.newKeySet();
    /**
     * What scans found per address (applyLevelWithState). setFlag, clearCache and resetCache clear
     * entries so that an earbud is detected again from scratch.
     */
    public final Map<String, DiscoveredDevice> discoveredDevices = new ConcurrentHashMap<>();
    /**
     * Created lazily by observeEarphoneState; fetchEarphoneStateAsync reads whatever value it
     * holds at the time.
     */
    public final Map<String, MutableLiveData<NoiseReductionResult>> noiseReductionLiveDataMap = new ConcurrentHashMap<>();
    /**
     * updateConnectedState feeds it when the address matches mCurrentAddress; selectEarphone,
     * unselectEarphone and removeState set it directly.
     */
    public final MutableLiveData<EarphoneDTO> currentEarphone = new MutableLiveData<>();
    /**
     * Fed the same way as currentEarphone, but for mActiveAddress and selectActiveEarphone.
     */
    public final MutableLiveData<EarphoneDTO> activeEarphone = new MutableLiveData<>();
    public final MutableLiveData<EarphoneDTO> leftEarphone = new MutableLiveData<>();
    public final MutableLiveData<EarphoneDTO> rightEarphone = new MutableLiveData<>();
    public final MutableLiveData<EarphoneDTO> caseEarphone = new MutableLiveData<>();
    /**
     * publishList rebuilds it whole on every change, together with earphoneRecords, so both always
     * list the same set of earphones.
     */
    public final MutableLiveData<List<EarphoneDTO>> earphoneList = new MutableLiveData<>();
    public final MutableLiveData<List<EarphoneRecord>> earphoneRecords = new MutableLiveData<>();
    /**
     * Set when an earphone's command link goes from not connected to connected, or by
     * onEarphoneConnected; onEarphoneDisconnected sets it to null.
     */
    public final MutableLiveData<String> connectedAddress = new MutableLiveData<>();
    /**
     * The current earphone's lower bud level: left 80 and right 60 publish 60.
     */
    public final MutableLiveData<Integer> batteryLevel = new MutableLiveData<>();
    public final MutableLiveData<BoxCoverActionDTO> boxCoverAction = new MutableLiveData<>();
    /** Last box status per address, from which EarStateRefresher tells a cover opening or closing. */
    public final Map<String, Integer> earStatusCache = new ConcurrentHashMap<>();
    /** Addresses waiting to be matched; EarStatusUpdater mode 0 matches any of them for an empty address. */
    public final Set<String> pendingAddresses = ConcurrentHashMap.newKeySet();
    /** Connect futures in flight per address; each is removed when it finishes (EarStatusUpdater). */
    public final Map<String, CompletableFuture<DeviceInfo>> connectingFutures = new ConcurrentHashMap<>();
    /** The last fit detection result per bud (EarphoneStateConsumer mode 1 publishes it). */
    public final ControlPresenter<List<CompactnessDetectionDTO>> compactnessLiveData = new ControlPresenter<>();
    /**
     * Written with setValue, so only from the main thread; onBluetoothReceive runs there through
     * the observer registered in the constructor.
     */
    private final MutableLiveData<EarphoneRecognitionResult> recognizeResult = new MutableLiveData<>();

    /**
     * Starts (1) or stops (0) the earphone's fit detection, as the older version switched it; the
     * earphone's reply carries each bud's result, which compactnessLiveData then publishes.
     */
    public CompletableFuture<SetCommandResult> switchCompactnessDetection(String address, boolean on) {
        // The payload is one byte, 1 to start and 0 to stop; the returned future completes on the
        // main thread.
        return setCommand(address, HeadsetCoreService.CMD_SET_COMPACTNESS_DETECTION, new byte[]{(byte) (on ? 1 : 0)});
    }
    /** Addresses whose automatic firmware upgrade waits for its DTO (EarphoneUpdateTask mode 1). */
    public final Map<String, Boolean> pendingUpdateMap = new ConcurrentHashMap<>();
    /** The set command waiting for its connection result (EarphoneStatusTask mode 1 completes it). */
    public volatile CompletableFuture<SetCommandResult> setCommandFuture;
    /** Set commands sent as command intents, waiting for the earphone's reply, as "address_command". */
    public final Map<String, CompletableFuture<SetCommandResult>> pendingCommands = new ConcurrentHashMap<>();

    /**
     * Chooses the address that feeds currentEarphone. It is volatile so that a write from one
     * thread is seen by updateConnectedState on another.
     */
    private volatile String mCurrentAddress;
    private volatile String mActiveAddress;
    /**
     * The last address passed to updateConnectedState; getLatestEarphone builds its snapshot from
     * it, which may differ from the selected earphone.
     */
    private volatile String mLatestAddress;
    /**
     * Created once, by the first getBluetoothState call, under that method's lock.
     */
    private MutableLiveData<Integer> bluetoothState;

    public EarphoneRepositoryServerImpl(Context context) {
        this.context = context;
        // Every persist and delete below goes through this DAO instance.
        this.earphoneDao = MelodyEquipmentEncryptDao.getInstance();
        // What the Bluetooth part receives from the earphones comes in here, on the main thread;
        // the stored earphones come back from the database (MelodyObserverRouter kind 7).
        new Handler(Looper.getMainLooper()).post(() -> {
            // observeForever must be called on the main thread, so both observers are added from a
            // posted task; calling it directly would throw when the repository is built on another
            // thread.
            DeviceManagerProvider.getInstance().getReceiveLiveData().observeForever(this::onBluetoothReceive);
            earphoneDao.getAllEquipmentLiveData().observeForever(new MelodyObserverRouter(this, 7));
        });
    }

    /**
     * Every report that carries an earphone's DeviceInfo (connection, battery, versions ...)
     * updates that earphone; an operation that an earphone recognized is published; the earphone's
     * reply to a set command answers the command intent that waits for it.
     */
    public void onBluetoothReceive(BluetoothReceiveDto<? extends Parcelable> receiveDto) {
        // Dispatch goes by payload type, tested in this order: DeviceInfo, recognized operation,
        // set-command reply. A null dto or any other payload is ignored.
        if (receiveDto != null && receiveDto.getData() instanceof DeviceInfo) {
            // The two headset battery events update only the headset battery fields. Every other
            // DeviceInfo goes through updateDeviceInfo, which writes the link's own battery fields
            // only for EVENT_ID_BT_BATTERY.
            if (receiveDto.getEventId() == HeadsetCoreService.EVENT_ID_BT_HEADSET_BATTERY
                    || receiveDto.getEventId() == HeadsetCoreService.EVENT_ID_BT_HEADSET_BATTERY_LEVEL) {
                updateHeadsetBattery((DeviceInfo) receiveDto.getData(), receiveDto.getEventId());
            } else {
                updateDeviceInfo((DeviceInfo) receiveDto.getData(), receiveDto.getEventId() == HeadsetCoreService.EVENT_ID_BT_BATTERY);
            }
            // After the direct update, each DeviceInfo also goes through handleReceive with a
            // CallbackConsumer, which republishes only when that callback marks the state dirty.
            handleReceive(receiveDto, new CallbackConsumer(receiveDto, 1));
            // Fit detection reports get a second pass through EarphoneStateConsumer, on top of the
            // generic one above.
            if (receiveDto.getEventId() == HeadsetCoreService.EVENT_ID_BT_COMPACTNESS_DETECTION) {
                handleReceive(receiveDto, new EarphoneStateConsumer(this, 1));
            }
        } else if (receiveDto != null && receiveDto.getData() instanceof EarphoneRecognitionResult) {
            recognizeResult.setValue((EarphoneRecognitionResult) receiveDto.getData());
        } else if (receiveDto != null && receiveDto.getData() instanceof SetCommandStateInfo) {
            SetCommandStateInfo info = (SetCommandStateInfo) receiveDto.getData();
            // Rebuilds sendIntent's key from the reply: & 32767 clears bit 15, so reply command
            // 33820 (32768 + 1052) becomes 1052 and matches the key stored by setModeWithValue.
            // remove means a second reply for the same key finds nothing, and a reply with no
            // waiting future is dropped.
            CompletableFuture<SetCommandResult> future = pendingCommands.remove(info.getAddress() + "_" + (info.mResponseCommand & 32767));
            if (future != null) {
                future.complete(result(info.getAddress(), info.getSetStatus()));
            }
        }
    }

    /**
     * Sends the command intent that the supplier makes and waits for the earphone's reply to the
     * command.
     */
    @SuppressWarnings("unchecked")
    private CompletableFuture<SetCommandResult> sendIntent(String address, int command, Supplier<?> supplier) {
        // The supplier both sends the intent and returns the future to wait on; the cast assumes
        // that future carries a SetCommandResult.
        CompletableFuture<SetCommandResult> future = (CompletableFuture<SetCommandResult>) supplier.get();
        // Keyed by address and command so that onBluetoothReceive can find it. A second send of
        // the same command to the same address before the reply replaces the earlier entry, and
        // only the later future is completed by the reply.
        pendingCommands.put(address + "_" + command, future);
        return onMain(future);
    }

    /**
     * Applies a received DeviceInfo report to a copy of the earphone's state through the callback
     * (EarStateRefresher mode 0); the earphone is published only when its state changed.
     */
    @SuppressWarnings("unchecked")
    public void handleReceive(BluetoothReceiveDto<?> receiveDto, BiConsumer<Object, Object> callback) {
        // Only DeviceInfo payloads with a non-empty address are applied; anything else returns
        // without touching state.
        if (receiveDto == null || !(receiveDto.getData() instanceof DeviceInfo)) {
            return;
        }
        DeviceInfo deviceInfo = (DeviceInfo) receiveDto.getData();
        String address = deviceInfo.getDeviceAddress();
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Makes sure an entry exists before compute runs, so the refresher always gets an existing
        // state rather than null.
        getOrCreateState(address);
        // The refresher sets this flag inside compute. Publishing waits until compute has
        // returned, because it reads earphoneStates again.
        AtomicBoolean isDirty = new AtomicBoolean(false);
        earphoneStates.compute(address, new EarStateRefresher((BiConsumer<DeviceInfo, EarphoneState>) callback::accept, deviceInfo, isDirty));
        if (isDirty.get()) {
            updateConnectedState(address);
        }
    }

    /**
     * Stores the ear status reported for the earphone, lets EarStateRefresher announce a box cover
     * opening or closing, and publishes the earphone when the status changed, or always when
     * force is set (a disconnect).
     */
    @SuppressWarnings("unchecked")
    public void updateEarStatus(DeviceInfo deviceInfo, EarStatusDTO earStatus, boolean force) {
        // Null input or an empty address returns before any state is created.
        if (deviceInfo == null || earStatus == null || TextUtils.isEmpty(deviceInfo.getDeviceAddress())) {
            return;
        }
        String address = deviceInfo.getDeviceAddress();
        EarphoneState state = getOrCreateState(address);
        // Compared before the status is replaced; equals decides whether a republish is needed.
        boolean changed = !earStatus.equals(state.getEarStatus());
        state.setEarStatus(earStatus);
        // Runs after the new status is stored in the state, so anything the refresher publishes
        // already sees it.
        earStatusCache.compute(address, new EarStateRefresher(this, earStatus, deviceInfo));
        if (changed || force) {
            updateConnectedState(address);
        }
    }

    /**
     * Asks for one profile of the earphone (callers pass "HFP") to be connected; the link itself
     * is made by the Bluetooth part, so this marks the earphone as connecting.
     */
    public void connectProfile(DeviceInfo deviceInfo, String profile) {
        // deviceInfo must not be null. The profile name only reaches the log; every profile leads
        // to the same connect request.
        Logger2.d(TAG, "connectProfile " + profile + " " + Logger2.maskAddress(deviceInfo.getDeviceAddress()));
        connectEarphone(context, deviceInfo.getDeviceAddress());
    }

    /** Runs the handling task of one received report. */
    public void processReceive(BluetoothReceiveDto<?> receiveDto, Runnable task) {
        // Runs synchronously on the caller's thread; the dto itself is not read.
        task.run();
    }

    /** Sets a LiveData's value now on the main thread, or posts it from any other. */
    private static <T> void publish(MutableLiveData<T> liveData, T value) {
        // On the main thread, setValue makes the value visible at once to a following getValue.
        // From other threads, postValue delivers it later, and several posts before delivery
        // collapse into the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    public String getCurrentAddress() {
        return mCurrentAddress;
    }

    /** Returns the state of the address, making an empty one the first time. */
    public EarphoneState getOrCreateState(String address) {
        // computeIfAbsent makes creation atomic: two threads asking for the same new address get
        // the same state object.
        return earphoneStates.computeIfAbsent(address, key -> {
            EarphoneState state = new EarphoneState();
            state.setMacAddress(key);
            state.setConnectionState(STATE_DISCONNECTED);
            return state;
        });
    }

    /** A published copy of the address's state, or null for an unknown address. */
    public EarphoneDTO buildEarphoneDTO(String address) {
        EarphoneState state = address == null ? null : earphoneStates.get(address);
        // A copy is handed out so observers never see the mutable state change under them; any
        // later change needs another publish.
        return state == null ? null : ObjectCopier.copyOf(state, EarphoneDTO.class);
    }

    /**
     * Publishes the address's current state to everything that shows it.
     */
    public void updateConnectedState(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Recorded even for an unknown address, in which case getLatestEarphone returns null.
        mLatestAddress = address;
        EarphoneDTO earphone = buildEarphoneDTO(address);
        MutableLiveData<EarphoneDTO> liveData = earphoneLiveDataMap.get(address);
        if (liveData != null) {
            // Only observed addresses get a per-address publish. The snapshot is null if the state
            // was removed, and observers then receive null.
            publish(liveData, earphone);
        }
        if (TextUtils.equals(address, mCurrentAddress)) {
            publish(currentEarphone, earphone);
            if (earphone != null) {
                // Published only when the current earphone's snapshot exists: left 70 and right 40
                // publish 40.
                publish(batteryLevel, Math.min(earphone.getLeftBattery(), earphone.getRightBattery()));
            }
        }
        if (TextUtils.equals(address, mActiveAddress)) {
            publish(activeEarphone, earphone);
        }
        // The whole list is rebuilt on every single-address change, so its cost grows with the
        // number of known earphones.
        publishList();
    }

    /** The DTOs of all known earphones, built now on the calling thread. */
    public List<EarphoneDTO> queryEarphones() {
        // Follows the ConcurrentHashMap key order, which is not stable between calls; a state
        // removed while the loop runs is skipped by the null check.
        List<EarphoneDTO> list = new ArrayList<>();
        for (String address : earphoneStates.keySet()) {
            EarphoneDTO earphone = buildEarphoneDTO(address);
            if (earphone != null) {
                list.add(earphone);
            }
        }
        return list;
    }

    /**
     * Builds the DTO list and the lighter record list from the same snapshots, so the two LiveData
     * describe the same earphones.
     */
    private void publishList() {
        List<EarphoneDTO> list = new ArrayList<>();
        List<EarphoneRecord> records = new ArrayList<>();
        for (String address : earphoneStates.keySet()) {
            EarphoneDTO earphone = buildEarphoneDTO(address);
            if (earphone == null) {
                continue;
            }
            list.add(earphone);
            EarphoneRecord record = new EarphoneRecord();
            record.setMacAddress(earphone.getMacAddress());
            record.setProductId(earphone.getProductId());
            record.setColorId(earphone.getColorId());
            record.setName(earphone.getName());
            records.add(record);
        }
        publish(earphoneList, list);
        publish(earphoneRecords, records);
    }

    /** The state, or disconnected when it is one of the given states (ConnectionStateMapper). */
    public int mapConnectionState(int state, int[] states) {
        // For example state 0 with states {0, 1} gives 3, and state 2 with the same array stays 2.
        // An empty array returns the state unchanged.
        for (int reset : states) {
            if (reset == state) {
                return STATE_DISCONNECTED;
            }
        }
        return state;
    }

    void setConnectionState(String address, int connectionState) {
        // An empty address is ignored. Otherwise the state is created if needed, so a connection
        // change for an unknown address registers that address.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        getOrCreateState(address).setConnectionState(connectionState);
        updateConnectedState(address);
    }

    private void removeState(String address) {
        if (address == null) {
            return;
        }
        removedAddresses.add(address);
        earphoneStates.remove(address);
        EarphoneDeviceEntity entity = earphoneEntities.remove(address);
        if (entity != null) {
            // The delete runs on the IO executor. The in-memory entry is already gone, so
            // getEarphoneMap stops listing it before the row is deleted.
            ThreadPools.IoExecutorHolder.executor.execute(() -> earphoneDao.delete(Collections.singletonList(entity)));
        }
        // If the removed earphone was selected, the selection is cleared and null is published to
        // the pages showing it.
        if (TextUtils.equals(address, mCurrentAddress)) {
            mCurrentAddress = null;
            publish(currentEarphone, null);
        }
        // The per-address LiveData in earphoneLiveDataMap is not touched and keeps its last value.
        publishList();
    }

    /**
     * The batteries that the system's headset reports are the earphone's headset batteries; the
     * command link's stay its own. The battery level broadcast gives one level, the left bud's.
     */
    private void updateHeadsetBattery(DeviceInfo deviceInfo, int eventId) {
        String address = deviceInfo.getDeviceAddress();
        // A report without batteries is ignored entirely, and nothing is republished.
        if (TextUtils.isEmpty(address) || deviceInfo.getBatteryInfo() == null || deviceInfo.getBatteryInfo().isEmpty()) {
            return;
        }
        EarphoneState state = getOrCreateState(address);
        // The level broadcast carries one level, taken from the first entry. It is applied through
        // HeadsetConnectionUpdater together with the headset connection state; its change flag is
        // not read, because the method republishes below in any case.
        if (eventId == HeadsetCoreService.EVENT_ID_BT_HEADSET_BATTERY_LEVEL) {
            earphoneStates.compute(address, new HeadsetConnectionUpdater(true, deviceInfo.getBatteryInfo().get(0).mLevel,
                    deviceInfo.getDeviceHeadsetConnectState(), new AtomicBoolean()));
        } else {
            for (BatteryInfo battery : deviceInfo.getBatteryInfo()) {
                // Type 1 is the left bud, 2 the right and 3 the case; other types are skipped.
                switch (battery.mDeviceType) {
                    case 1:
                        state.setHeadsetLeftBattery(battery.mLevel);
                        break;
                    case 2:
                        state.setHeadsetRightBattery(battery.mLevel);
                        break;
                    case 3:
                        state.setHeadsetBoxBattery(battery.mLevel);
                        break;
                    default:
                        break;
                }
            }
        }
        updateConnectedState(address);
    }

    /**
     * Takes what the Bluetooth part reports about an earphone (name, link states, firmware
     * versions, where the buds are) into its state and publishes it.
     */
    public void updateDeviceInfo(DeviceInfo deviceInfo) {
        // Treats the report as not being the link's battery report, so the link battery fields
        // stay as they are.
        updateDeviceInfo(deviceInfo, false);
    }

    /**
     * As above, with the batteries when the report is the command link's battery report (the
     * system's headset reports write the same list, see updateHeadsetBattery).
     */
    private void updateDeviceInfo(DeviceInfo deviceInfo, boolean linkBattery) {
        // A null report, or one without an address, is dropped before any state is created.
        String address = deviceInfo == null ? null : deviceInfo.getDeviceAddress();
        if (TextUtils.isEmpty(address)) {
            return;
        }
        EarphoneState state = getOrCreateState(address);
        // An empty name in the report keeps the name already known.
        if (!TextUtils.isEmpty(deviceInfo.getDeviceName())) {
            state.setName(deviceInfo.getDeviceName());
        }
        // The product that the Bluetooth part found for the earphone in the whitelist.
        ProductInfo product = deviceInfo.getProductId() == 0 || !TextUtils.isEmpty(state.getProductId()) ? null
                : SupportConfigManager.Holder.INSTANCE.findConfigByAddress(address);
        // The whitelist is consulted only when the report carries a nonzero product id and no
        // product is known yet. Once set, the product id is never replaced by later reports.
        if (product != null) {
            state.setProductId(product.getId());
        }
        // An earphone that connects now is published as the connected address.
        boolean connected = deviceInfo.getDeviceConnectState() == STATE_CONNECTED && state.getConnectionState() != STATE_CONNECTED;
        // Written after the connected flag was computed, because that flag needs the old state:
        // old 1 and new 2 give true, old 2 and new 2 give false, so connectedAddress fires once
        // per connect.
        state.setConnectionState(deviceInfo.getDeviceConnectState());
        // While a setAutoConnect future is pending, any report showing the link connected runs the
        // status task for this report's address.
        if (setCommandFuture != null && deviceInfo.getDeviceConnectState() == STATE_CONNECTED) {
            // a direct link (setAutoConnect) is up
            new EarphoneStatusTask(this, STATE_CONNECTED, address).run();
        }
        // Headset, A2DP and ACL states, bonding and the account key come from every report and
        // overwrite earlier values.
        state.setHeadsetConnectionState(deviceInfo.getDeviceHeadsetConnectState());
        state.setA2dpConnectionState(deviceInfo.getDeviceA2dpConnectState());
        state.setAclConnectionState(deviceInfo.getDeviceAclConnectState());
        // Only BOND_BONDED counts; a device still bonding reads as not bonded.
        state.setDeviceBonded(deviceInfo.getDeviceBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED);
        state.setAccountKey(deviceInfo.getAccountKey());
        // Link batteries are written only for the link's battery report; other reports leave them
        // untouched even when they carry batteries.
        if (linkBattery && deviceInfo.getBatteryInfo() != null) {
            for (BatteryInfo battery : deviceInfo.getBatteryInfo()) {
                switch (battery.mDeviceType) {
                    case 1:
                        state.setLeftBattery(battery.mLevel);
                        state.setIsLeftCharging(battery.mCharging);
                        break;
                    case 2:
                        state.setRightBattery(battery.mLevel);
                        state.setIsRightCharging(battery.mCharging);
                        break;
                    case 3:
                        state.setBoxBattery(battery.mLevel);
                        state.setIsBoxCharging(battery.mCharging);
                        break;
                    default:
                        break;
                }
            }
        }
        // An empty or missing version list keeps the earlier one, and versionListReceived stays
        // true once it has been set.
        if (deviceInfo.getVersionInfo() != null && !deviceInfo.getVersionInfo().isEmpty()) {
            state.setDeviceVersionList(EarphoneHelper.convertVersionList(deviceInfo.getVersionInfo()));
            state.setVersionListReceived(true);
        }
        // Its capabilities are the commands that the earphone supports, as the Bluetooth part registers them.
        HashSet<Integer> commands = DeviceCommandRegistry.getInstance().getCommands(address);
        // A null set keeps the capabilities known before.
        if (commands != null) {
            state.setEarCapability(new ArrayList<>(commands));
        }
        // The previous status is copied and then edited, so parts missing from this report keep
        // their earlier values.
        if (deviceInfo.getStatusInfo() != null && !deviceInfo.getStatusInfo().isEmpty()) {
            EarStatusDTO earStatus = state.getEarStatus() == null ? new EarStatusDTO()
                    : ObjectCopier.copyOf(state.getEarStatus(), EarStatusDTO.class);
            for (StatusInfo status : deviceInfo.getStatusInfo()) {
                // Bit 0 means in the case and bit 1 means in the ear: in the ear only gives 2, in
                // the case only gives 1, and both flags give 3.
                int budStatus = (status.isInBox() ? 1 : 0) | (status.isInEar() ? 2 : 0);
                switch (status.getDeviceType()) {
                    case 1:
                        earStatus.setLeftStatus(budStatus);
                        break;
                    case 2:
                        earStatus.setRightStatus(budStatus);
                        break;
                    case 3:
                        // The case reports only its cover: closed gives 0 and open gives BOX_OPEN
                        // (4), so no other bits of an earlier box status are kept.
                        earStatus.setBoxStatus(status.isBoxCoverClosed() ? 0 : EarphoneHelper.BOX_OPEN);
                        break;
                    default:
                        break;
                }
            }
            state.setEarStatus(earStatus);
        }
        // Each updater below copies one feature from the report into the state. All of them run
        // before the single publish, so observers see one consistent snapshot.
        DeviceStatusUpdater.zenModeUpdater.accept(deviceInfo, state);
        DeviceStatusUpdater.multiDeviceUpdater.accept(deviceInfo, state);
        DeviceStatusUpdater.codecTypeUpdater.accept(deviceInfo, state);
        EarphoneStateUpdater.codecListUpdater.accept(deviceInfo, state);
        EarphoneStateUpdater.eqTypeUpdater.accept(deviceInfo, state);
        EarphoneStateUpdater.earToneUpdater.accept(deviceInfo, state);
        DeviceStatusUpdater.noiseModeIndexUpdater.accept(deviceInfo, state);
        app.earphone.state.EarphoneStateUpdater.spatialType.accept(deviceInfo, state);
        app.earphone.state.EarphoneStateUpdater.keyFunction.accept(deviceInfo, state);
        app.earphone.state.EarphoneStateUpdater.recoveryTime.accept(deviceInfo, state);
        app.earphone.state.EarphoneStateUpdater.spineRange.accept(deviceInfo, state);
        app.earphone.state.EarphoneStateUpdater.spineCalibration.accept(deviceInfo, state);
        DeviceStatusUpdater.spineCalibrateUpdater.accept(deviceInfo, state);
        // Published for every report, whether or not anything changed.
        updateConnectedState(address);
        // Set after the snapshot is published, so an observer of connectedAddress that reads the
        // earphone already finds it connected.
        if (connected) {
            publish(connectedAddress, address);
        }
    }

    /**
     * Requests from other processes, sent by EarphoneRepositoryClientImpl with the same codes and
     * argument keys. Queries answer with the result, listens with each new value, and the other
     * requests with an empty reply once done. Returns false for codes that are not the repository's.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The request code decides the path. Listen codes attach a LiveData to the sender; future
        // codes reply once the future completes. The remaining codes run synchronously and then
        // reach the empty reply at the end.
        MessengerServerHelper server = MessengerServerHelper.INSTANCE;
        Bundle data = msg.getData();
        // macAddress and arg1 are read once for all codes. Codes 3065, 3066, 3068, 3076, 3084,
        // 3087, 3088 and 3090 take the earphone's address from arg1 instead.
        String mac = data == null ? null : data.getString("macAddress");
        String arg1 = data == null ? null : data.getString("arg1");
        switch (msg.what) {
            case 3010:
                return server.startListen(msg, observeEarphoneList());
            case 3011:
                return server.startListen(msg, observeLeftEarphone());
            case 3012:
                return server.startListen(msg, observeRightEarphone());
            case 3013:
                return server.startListen(msg, observeCaseEarphone());
            case 3014:
                return server.startListen(msg, observeCurrentEarphone());
            case 3019:
                return server.startListen(msg, observeEarphones());
            case 3020:
                return server.startListen(msg, observeBatteryLevel());
            case 3091:
                return server.startListen(msg, observeEarphoneRecognizeResult());
            case 3023:
                return server.startListen(msg, observeConnectedAddress());
            case 3025:
                // Per address; the LiveData is created on the first listen for that address.
                return server.startListen(msg, observeEarphoneState(mac));
            case 3037:
                return server.startListen(msg, observeEarphone(mac));
            case 3038:
                return server.startListen(msg, observeBoxCoverAction());
            case 3071:
                return server.startListen(msg, observeActiveEarphone());
            case 3068:
                return server.replyWithFuture(msg, getEarToneList(arg1));
            case 3084:
                return server.replyWithFuture(msg, fetchStringValue(arg1, data.getString("arg2")));
            case 3079:
                // arg1 is read as an int here. Bundle gives 0 when the key holds another type, and
                // the string read above is then null.
                return server.replyWithFuture(msg, setStateWithFlag(mac, data.getInt("arg1"), data.getBoolean("value")));
            case 3042:
                return server.replyWithFuture(msg, fetchEarphoneState(mac));
            case 3043:
                return server.replyWithFuture(msg, fetchEarphoneStateAsync(mac));
            case 3039:
                return server.replyWithFuture(msg, sendCommandWithFlags(mac, data.getInt("featureId"), data.getBoolean("value"), data.getBoolean("arg1")));
            case 3072:
                return server.replyWithFuture(msg, setModeWithValue(mac, data.getInt("arg1"), data.getString("arg2")));
            case 3041:
                return server.replyWithFuture(msg, setSwitch(mac, data.getBoolean("value")));
            case 3065:
                return server.replyWithFuture(msg, setTripleValue(arg1, data.getInt("arg2"), data.getInt("arg3"), data.getInt("arg4")));
            case 3055:
                return server.replyWithFuture(msg, setByteValue(mac, data.getByte("value")));
            case 3081:
                return server.replyWithFuture(msg, setIntValue(mac, data.getInt("arg1")));
            case 3077:
                return server.replyWithFuture(msg, setIntPair(mac, data.getInt("arg1"), data.getInt("arg2")));
            case 3069:
                return server.replyWithFuture(msg, setColorConfig(mac, data.getInt("arg1"), data.getInt("arg2"), data.getInt("arg3")));
            case 3007:
                return server.replyWithFuture(msg, setLevel(mac, data.getInt("value")));
            case 3057:
                return server.replyWithFuture(msg, setOption(mac, data.getInt("value")));
            case 3087:
                return server.replyWithFuture(msg, setAutoConnect(arg1, data.getBoolean("arg2")));
            case 3044:
                return server.replyWithFuture(msg, setTouchAction(mac, data.getInt("value")));
            case 3050:
                return server.replyWithFuture(msg, setOptionEnabled(mac, data.getBoolean("value")));
            case 3078:
                return server.replyWithFuture(msg, setFeatureEnabled(mac, data.getBoolean("value")));
            case 3056:
                // The class loader must be set before getParcelable, or the bundle cannot
                // unmarshal the tone DTO's class.
                data.setClassLoader(ToneFileVerifyInformationDTO.class.getClassLoader());
                return server.replyWithFuture(msg, setCustomTone(mac, data.getParcelable("value")));
            case 3070:
                return server.replyWithFuture(msg, setIndexValue(mac, data.getInt("value")));
            case 3089:
                return server.replyWithFuture(msg, setFindMode(mac, data.getBoolean("value")));
            case 3085:
                return server.replyWithFuture(msg, setWelleVelMode(mac, data.getBoolean("value")));
            case 3053:
                // Registers the adapter-state receiver on first use and streams every later state.
                return server.startListen(msg, getBluetoothState());
            case 3001:
                updateEarphoneInfo(mac, data.getString("deviceName"), data.getString("productId"), data.getInt("intColor"));
                break;
            case 3021:
                renameEarphone(context, mac, data.getString("deviceName"));
                break;
            case 3022:
                updateEarphoneName(context, mac, data.getString("deviceName"));
                break;
            case 3034:
                // The list arrives as JSON and is parsed with a TypeToken, because a generic List
                // type cannot be named by a class literal.
                updateKeyFunctions(context, mac, data.getInt("command"), JsonUtils.fromJson(data.getString("value"),
                        new TypeToken<List<KeyFunctionInfoDTO>>() {
                        }.getType()));
                break;
            case 3036:
                setNoiseReduction(context, mac, JsonUtils.fromJson(data.getString("value"), NoiseReductionInfoDTO.class));
                break;
            case 3045:
                unselectEarphone(mac);
                break;
            case 3049:
                selectEarphone(mac);
                break;
            case 3063:
                selectActiveEarphone(mac);
                break;
            case 3052:
                requestProductConfig(data.getString("productId"));
                break;
            case 3080:
                onEarphoneConnected(mac);
                break;
            case 3035:
                bindEarphone(context, mac);
                break;
            case 3048:
                unbindEarphone(mac);
                break;
            case 3016:
                startSync(mac);
                break;
            case 3047:
                stopSync(mac);
                break;
            case 3040:
                connectEarphone(context, mac);
                break;
            case 3032:
                disconnect(mac);
                break;
            case 3066:
                removeEarphone(arg1);
                break;
            case 3031:
                removeDevice(mac);
                break;
            case 3033:
                onRemoved(mac);
                break;
            case 3086:
                clearEarphone(mac);
                break;
            case 3073:
                onUnpairing(mac);
                break;
            case 3026:
                onPairing(mac);
                break;
            case 3009:
                onConnecting(mac);
                break;
            case 3028:
                onEarphoneDisconnected();
                break;
            case 3030:
                refreshEarphone(mac);
                break;
            case 3088:
                resetEarphone(arg1);
                break;
            case 3005:
                clearCache();
                break;
            case 3024:
                resetCache(data.getString("productId"));
                break;
            case 3076:
                setEarphoneEnabled(arg1, data.getBoolean("arg2"));
                break;
            case 3029:
                setFlag(mac, data.getBoolean("value"));
                break;
            case 3004:
                setMode(mac, data.getInt("value"));
                break;
            case 3083:
                setVolume(mac, data.getInt("arg1"));
                break;
            case 3090:
                setTimestamp(arg1, data.getLong("arg2"));
                break;
            case 3027:
                startScan();
                break;
            case 3059:
                stopScan();
                break;
            case 3008:
                release();
                break;
            default:
                // Unknown codes return false so that another handler can take the message.
                return false;
        }
        // Sent only after the synchronous action has run, so the caller's reply means the request
        // has been carried out.
        return server.reply(msg, server.toBundle(null));
    }

    /** A command that the core sends to the earphone, answered on the main thread (onMain). */
    private static CompletableFuture<SetCommandResult> setCommand(String address, int command, byte[] data) {
        // Wraps the core's future so that callers continue on the main thread.
        return onMain(HeadsetCoreService.Holder.INSTANCE.setCommand(address, command, data));
    }

    /**
     * The earphone's answer to a command (or its timeout), taken on the main thread: the pages that
     * sent the command set their live data and views with it.
     */
    private static CompletableFuture<SetCommandResult> onMain(CompletableFuture<SetCommandResult> answer) {
        // whenCompleteAsync with an empty action returns a new future with the same result or
        // error. It completes from the main-thread executor, so non-async stages chained on it run
        // there.
        return answer.whenCompleteAsync((result, error) -> { }, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
    }

    /** The failed answer to a call that nothing in the program makes, and for which the tree shows no command. */
    private CompletableFuture<SetCommandResult> unanswered(String address, String command) {
        Logger2.w(TAG, command + " not sent: nothing in the program makes this call, the tree shows no command for it: " + Logger2.maskAddress(address));
        // Completes at once with status 1 (COMMAND_FAILED); nothing is sent to the earphone.
        return CompletableFuture.completedFuture(result(address, COMMAND_FAILED));
    }

    /** A command's result for the address with the status. */
    private static SetCommandResult result(String address, int status) {
        SetCommandResult result = new SetCommandResult();
        result.setAddress(address);
        result.setSetCommandStatus(status);
        return result;
    }

    @Override
    public LiveData<EarphoneDTO> observeEarphone(String address) {
        // Created once per address. The first observer gets the current snapshot at once if the
        // address is known; otherwise the LiveData stays empty until the next updateConnectedState
        // for that address.
        return earphoneLiveDataMap.computeIfAbsent(address, key -> {
            MutableLiveData<EarphoneDTO> liveData = new MutableLiveData<>();
            EarphoneDTO earphone = buildEarphoneDTO(key);
            if (earphone != null) {
                publish(liveData, earphone);
            }
            return liveData;
        });
    }

    @Override
    public LiveData<EarphoneDTO> observeLeftEarphone() {
        return leftEarphone;
    }

    @Override
    public LiveData<EarphoneDTO> observeRightEarphone() {
        return rightEarphone;
    }

    @Override
    public LiveData<EarphoneDTO> observeCaseEarphone() {
        return caseEarphone;
    }

    /** The operations that the earphones report having recognized (the guide's steps follow them). */
    @Override
    public LiveData<EarphoneRecognitionResult> observeEarphoneRecognizeResult() {
        return recognizeResult;
    }

    @Override
    public LiveData<Integer> observeBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public EarphoneDTO getCurrentEarphone() {
        // Built at call time; null when nothing is selected or the selected state was removed.
        return buildEarphoneDTO(mCurrentAddress);
    }

    @Override
    public EarphoneDTO getLatestEarphone() {
        // Follows whichever address was republished last, not the selection.
        return buildEarphoneDTO(mLatestAddress);
    }

    @Override
    public EarphoneDTO getEarphone(String address) {
        return buildEarphoneDTO(address);
    }

    @Override
    public DiscoveredDevice getEarphoneConfig(String address) {
        return address == null ? null : discoveredDevices.get(address);
    }

    @Override
    public Map<String, EarphoneDeviceEntity> getEarphoneMap() {
        // A new map, so callers cannot add or remove entries here; the entity objects in it are
        // the same instances.
        return new ConcurrentHashMap<>(earphoneEntities);
    }

    @Override
    public LiveData<List<EarphoneRecord>> observeEarphones() {
        return earphoneRecords;
    }

    @Override
    public LiveData<List<EarphoneDTO>> observeEarphoneList() {
        return earphoneList;
    }

    @Override
    public LiveData<EarphoneDTO> observeCurrentEarphone() {
        return currentEarphone;
    }

    @Override
    public LiveData<EarphoneDTO> observeActiveEarphone() {
        return activeEarphone;
    }

    @Override
    public LiveData<NoiseReductionResult> observeEarphoneState(String address) {
        // Created empty on the first request; fetchEarphoneStateAsync returns whatever value it
        // holds then.
        return noiseReductionLiveDataMap.computeIfAbsent(address, key -> new MutableLiveData<>());
    }

    @Override
    public CompletableFuture<String> fetchStringValue(String address, String key) {
        Logger2.w(TAG, "fetchStringValue " + key + " not sent: nothing in the program makes this call, the tree shows no command for it: " + Logger2.maskAddress(address));
        // Completes at once with null and sends nothing.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Turns the feature numbered state on or off (its feature switch, as the earphone reports it);
     * the flag is the switch's new status.
     */
    @Override
    public CompletableFuture<SetCommandResult> setStateWithFlag(String address, int state, boolean checkWear) {
        // HeadsetServiceController.featureSwitch packs the feature id with 1 or 0; the answer
        // arrives on the main thread.
        return setCommand(address, HeadsetCoreService.CMD_SET_FEATURE_SWITCH,
                HeadsetServiceController.featureSwitch(state, checkWear ? 1 : 0));
    }

    /**
     * Records the earphone's name, product and colour, as the list and the database know it.
     */
    @Override
    public void updateEarphoneInfo(String address, String name, String productId, int color) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        EarphoneState state = getOrCreateState(address);
        // The name is always replaced, even by null.
        state.setName(name);
        // A caller that knows only the name (the detail page) passes null and -1: the product and
        // colour known stay.
        state.setProductId(productId != null ? productId : state.getProductId());
        state.setColorId(color != -1 ? color : state.getColorId());
        // The stored row gets the merged product and colour, so a null or -1 from the caller never
        // reaches the database.
        addDevice(address, name, state.getProductId(), state.getColorId());
        updateConnectedState(address);
    }

    /**
     * Records a device in the list of known earphones (name, product, colour); its state is left
     * as it is.
     */
    public void addDevice(String address, String name, String productId, int color) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Re-adding an address clears its removed mark, so database reports for it are accepted
        // again.
        removedAddresses.remove(address);
        // An existing entity is reused, so edits made on it by setTimestamp and setMode are kept
        // and go out with the next upsert.
        EarphoneDeviceEntity entity = earphoneEntities.computeIfAbsent(address, key -> new EarphoneDeviceEntity());
        entity.setMacAddress(address);
        entity.setName(name);
        entity.setProductId(productId);
        entity.setColorId(color);
        // Stored off the main thread, where Room allows it.
        ThreadPools.IoExecutorHolder.executor.execute(() -> earphoneDao.upsertEquipment(entity));
    }

    /** The name known for a device, null when the device is not known. */
    public String findDeviceName(String address) {
        EarphoneDeviceEntity entity = address == null ? null : earphoneEntities.get(address);
        return entity == null ? null : entity.getName();
    }

    /** Publishes what the case's cover did; the reason is only logged. */
    public void notifyBoxCoverAction(BoxCoverActionDTO action, String reason) {
        Logger2.d(TAG, "notifyBoxCoverAction " + reason);
        publish(boxCoverAction, action);
    }

    @Override
    public void updateEarphoneName(Context context, String address, String name) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // The state gets the name even when no stored row exists; a row is written only when one
        // is already known.
        getOrCreateState(address).setName(name);
        EarphoneDeviceEntity entity = earphoneEntities.get(address);
        if (entity != null) {
            entity.setName(name);
            ThreadPools.IoExecutorHolder.executor.execute(() -> earphoneDao.upsertEquipment(entity));
        }
        updateConnectedState(address);
    }

    @Override
    public void renameEarphone(Context context, String address, String name) {
        updateEarphoneName(context, address, name);
    }

    @Override
    public CompletableFuture<List<EarToneDTO>> getEarToneList(String address) {
        // Always an already completed empty list; nothing is asked of the earphone.
        return CompletableFuture.completedFuture(Collections.emptyList());
    }

    @Override
    public CompletableFuture<SetCommandResult> setLevel(String address, int level) {
        return unanswered(address, "setLevel");
    }

    @Override
    public CompletableFuture<SetCommandResult> setFeatureEnabled(String address, boolean selected) {
        return unanswered(address, "setFeatureEnabled");
    }

    @Override
    public void setNoiseReduction(Context context, String address, NoiseReductionInfoDTO info) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Only the local state changes; nothing is sent to the earphone here.
        getOrCreateState(address).setSwitchNoiseReductionInfo(info);
        updateConnectedState(address);
    }

    @Override
    public boolean isReady() {
        // Always true, because construction needs no step that callers must wait for.
        return true;
    }

    @Override
    public boolean isEarphoneConnected(String address) {
        EarphoneState state = address == null ? null : earphoneStates.get(address);
        // Checks the command-link state only, so an earphone with just a headset or A2DP link
        // reads as not connected.
        return state != null && state.getConnectionState() == STATE_CONNECTED;
    }

    @Override
    public List<String> getAddresses() {
        // A copy of the keys at call time.
        return new ArrayList<>(earphoneStates.keySet());
    }

    @Override
    public void startScan() {
        Logger2.d(TAG, "startScan");
    }

    @Override
    public void stopScan() {
        Logger2.d(TAG, "stopScan");
    }

    /** The Bluetooth part connects the earphone (an earphone already connected stays as it is). */
    @Override
    public void connectEarphone(Context context, String address) {
        // Sends message what 2, with the address as its obj, to the core service's handler, and
        // returns before the link is made.
        HeadsetCoreService.Holder.INSTANCE.handler.obtainMessage(2, address).sendToTarget();
    }

    @Override
    public void bindEarphone(Context context, String address) {
        Logger2.d(TAG, "bindEarphone " + Logger2.maskAddress(address));
    }

    @Override
    public void unbindEarphone(String address) {
        Logger2.d(TAG, "unbindEarphone " + Logger2.maskAddress(address));
    }

    @Override
    public void removeEarphone(String address) {
        removeState(address);
    }

    @Override
    public void selectEarphone(String address) {
        // Takes the address even when it is unknown; the published snapshot is then null until a
        // state appears and updateConnectedState runs for it.
        mCurrentAddress = address;
        publish(currentEarphone, buildEarphoneDTO(address));
    }

    @Override
    public void unselectEarphone(String address) {
        // Clears only when the given address is the selected one. TextUtils.equals treats two
        // nulls as equal, so unselecting null while nothing is selected just publishes null again.
        if (TextUtils.equals(address, mCurrentAddress)) {
            mCurrentAddress = null;
            publish(currentEarphone, null);
        }
    }

    @Override
    public void selectActiveEarphone(String address) {
        mActiveAddress = address;
        publish(activeEarphone, buildEarphoneDTO(address));
    }

    @Override
    public void resetEarphone(String address) {
        Logger2.d(TAG, "resetEarphone " + Logger2.maskAddress(address));
    }

    @Override
    public LiveData<String> observeConnectedAddress() {
        return connectedAddress;
    }

    @Override
    public CompletableFuture<SetCommandResult> sendCommand(String address, int cmd, boolean flag) {
        // Always passes true as the second flag.
        return sendCommandWithFlags(address, cmd, flag, true);
    }

    /** The same feature switch as setStateWithFlag; the second flag changes nothing in what is sent. */
    @Override
    public CompletableFuture<SetCommandResult> sendCommandWithFlags(String address, int cmd, boolean param1, boolean param2) {
        // param1 becomes the switch's new status; param2 does not reach setStateWithFlag.
        return setStateWithFlag(address, cmd, param1);
    }

    /** Find mode (1 enters it, 0 leaves it), whose reply SetCommandManager reads (0x8400). */
    @Override
    public CompletableFuture<SetCommandResult> setFindMode(String address, boolean enter) {
        // One byte: 1 enters find mode, 0 leaves it.
        return setCommand(address, HeadsetCoreService.CMD_SET_FIND_MODE, new byte[]{(byte) (enter ? 1 : 0)});
    }

    /**
     * The control guide mode (1 enters it, 0 leaves it); in it the earphone reports each operation
     * that it recognizes (1282), which the guide's steps follow.
     */
    @Override
    public CompletableFuture<SetCommandResult> setWelleVelMode(String address, boolean enter) {
        return setCommand(address, HeadsetCoreService.CMD_SET_GUIDE_MODE, new byte[]{(byte) (enter ? 1 : 0)});
    }

    /** The server's latest whitelist that names the product, fetched as the whitelist's refresh fetches it. */
    @Override
    public void requestProductConfig(String productId) {
        // Only starts the refresh; no result comes back to the caller.
        melody.whitelist.MainWhiteListRepository.INSTANCE.refresh(productId);
    }

    /**
     * Follows the adapter's state broadcasts from the first call on.
     */
    @Override
    public synchronized LiveData<Integer> getBluetoothState() {
        // synchronized, so two first calls cannot both create the LiveData and register two
        // receivers.
        if (bluetoothState == null) {
            bluetoothState = new MutableLiveData<>();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // Seeds the current state so a listener has a value before any broadcast; without
                // an adapter the LiveData stays empty.
                publish(bluetoothState, adapter.getState());
            }
            // Registered on the repository's context and kept from then on, so every later adapter
            // state change is published.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    // A broadcast without the extra publishes BluetoothAdapter.ERROR.
                    publish(bluetoothState, intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        return bluetoothState;
    }

    /**
     * The game status that the game equalizer follows (GameEqualizerManager: 1, then 1 while a
     * listed game is in front, 0 when it leaves).
     */
    @Override
    public CompletableFuture<SetCommandResult> setIntPair(String address, int value1, int value2) {
        // Two bytes, each int cut to its low eight bits: (1, 0) sends {1, 0}, and 256 would go out
        // as 0.
        return setCommand(address, HeadsetCoreService.CMD_SET_GAME_STATUS, new byte[]{(byte) value1, (byte) value2});
    }

    /** The codec: its type, the hi-res switch and the capability, as the high audio screen gives them. */
    @Override
    public CompletableFuture<SetCommandResult> setTripleValue(String address, int value1, int value2, int value3) {
        // The supplier builds and sends the codec intent, and the future waits for the reply under
        // CMD_SET_CODEC for this address.
        return sendIntent(address, HeadsetCoreService.CMD_SET_CODEC, new BassEngineSupplier(address, value1, value2, value3, 0));
    }

    /**
     * Links the earphone's command channel directly, as an LE Audio earphone needs before an
     * upgrade: the link's connection state completes the command (EarphoneStatusTask mode 1,
     * status 0 once connected), at once for an earphone already linked. A link takes longer than
     * a command's answer. Without auto-connect (SppDisconnectTask, after an LE Audio earphone's
     * upgrade) the direct link is dropped.
     */
    @Override
    public CompletableFuture<SetCommandResult> setAutoConnect(String address, boolean autoConnect) {
        // Turning auto-connect off drops the link and reports status 0 at once, without waiting
        // for the disconnect to finish.
        if (!autoConnect) {
            HeadsetCoreService.Holder.INSTANCE.disconnectDevice(address);
            return CompletableFuture.completedFuture(result(address, 0));
        }
        // The 30-second bound allows for a link taking longer than a command's answer.
        CompletableFuture<SetCommandResult> future = new TimedFuture<>(30L, TimeUnit.SECONDS);
        // Only one pending link future is held. A second call before the first completes replaces
        // it, and the connected report then completes only the newer one.
        setCommandFuture = future;
        // An address that is already connected completes at once through the same status task,
        // instead of waiting for a report that would not change.
        if (isEarphoneConnected(address)) {
            new EarphoneStatusTask(this, STATE_CONNECTED, address).run();
        } else {
            connectEarphone(context, address);
        }
        return onMain(future);
    }

    /** The account key (action 1 sets the key given, 2 clears it), sent as a command intent (4166). */
    @Override
    public CompletableFuture<SetCommandResult> setModeWithValue(String address, int actionType, String extraData) {
        // The reply is awaited under command 1052 for this address; the supplier sends the action
        // type and the key.
        return sendIntent(address, 1052, new SetAccountKeySupplier(address, actionType, extraData));
    }

    /** The spatial audio status (the spatial sound switch), sent as a command intent (4164). */
    @Override
    public CompletableFuture<SetCommandResult> setIndexValue(String address, int action) {
        // The same supplier class that setIntValue uses, here given 3 as its last argument.
        return sendIntent(address, HeadsetCoreService.CMD_SET_FEATURE_SWITCH, new SpatialSettingSupplier(address, action, 3));
    }

    @Override
    public CompletableFuture<SetCommandResult> setColorConfig(String address, int colorIndex, int ledIndex, int batteryIndex) {
        return unanswered(address, "setColorConfig");
    }

    /**
     * The noise mode: callers give its mode type and its protocol index, and the earphone knows
     * the mode by the index.
     */
    @Override
    public CompletableFuture<SetCommandResult> setRange(String address, int min, int max) {
        // The supplier receives the protocol index (max) and the address.
        return sendIntent(address, HeadsetCoreService.CMD_SET_NOISE_MODE, new NoiseModeSupplier(max, address));
    }

    /**
     * Binds functions to button actions (each entry one byte a field, as CommandUtil.parseKeyFunctions
     * reads the earphone's report); the earphone's report then shows them.
     */
    @Override
    public void updateKeyFunctions(Context context, String address, int count, List<KeyFunctionInfoDTO> keyFunctions) {
        // A null or empty list sends nothing.
        if (TextUtils.isEmpty(address) || keyFunctions == null || keyFunctions.isEmpty()) {
            return;
        }
        // Layout: one count byte, then four bytes per entry (device type, button, action,
        // function). Two entries give 1 + 2 * 4 = 9 bytes, with data[0] = 2 and the second entry
        // at indices 5 to 8.
        byte[] data = new byte[1 + keyFunctions.size() * 4];
        // The count is cast to a byte, so only the low eight bits of the size are sent.
        data[0] = (byte) keyFunctions.size();
        for (int i = 0; i < keyFunctions.size(); i++) {
            KeyFunctionInfoDTO key = keyFunctions.get(i);
            data[1 + i * 4] = (byte) key.getDeviceType();
            data[2 + i * 4] = (byte) key.getDeviceButton();
            data[3 + i * 4] = (byte) key.getButtonAction();
            data[4 + i * 4] = (byte) key.getFunction();
        }
        // The core's future is not kept and no result reaches the caller; the earphone's next
        // report shows the functions applied.
        HeadsetCoreService.Holder.INSTANCE.setCommand(address, HeadsetCoreService.CMD_SET_KEY_FUNCTION, data);
    }

    @Override
    public CompletableFuture<SetCommandResult> setOption(String address, int item) {
        // The item is sent as a single byte.
        return setCommand(address, HeadsetCoreService.CMD_SET_EQUALIZER_MODE, new byte[]{(byte) item});
    }

    /**
     * The spatial audio type, sent as a command intent (4138); the earphone then reports the type
     * (1296).
     */
    @Override
    public CompletableFuture<SetCommandResult> setIntValue(String address, int value) {
        return sendIntent(address, HeadsetCoreService.CMD_SET_SPATIAL_TYPE, new SpatialSettingSupplier(address, value, 0));
    }

    /**
     * Sets a tone's file as the earphone's tone, sent as a command intent (4159); the earphone's
     * tones are then read again and show it selected.
     */
    @Override
    public CompletableFuture<SetCommandResult> setCustomTone(String address, ToneFileVerifyInformationDTO tone) {
        return sendIntent(address, HeadsetCoreService.CMD_SET_EAR_TONE, new app.detail.DetailSupplier(address, tone, 1));
    }

    @Override
    public void setTimestamp(String address, long timestamp) {
        // Only the in-memory row changes; the timestamp reaches the database with the next upsert
        // of this entity.
        EarphoneDeviceEntity entity = address == null ? null : earphoneEntities.get(address);
        if (entity != null) {
            entity.setTimestamp(timestamp);
        }
    }

    @Override
    public void refreshEarphone(String address) {
        updateConnectedState(address);
    }

    /** The earphone's automatic firmware upgrade switch (1 on), kept with the stored earphone. */
    @Override
    public void setMode(String address, int mode) {
        // An unknown address is ignored: neither the state nor the database is touched.
        EarphoneState state = address == null ? null : earphoneStates.get(address);
        if (state == null) {
            return;
        }
        state.setAutoOTASwitch(mode);
        EarphoneDeviceEntity entity = earphoneEntities.get(address);
        if (entity != null) {
            entity.setAutoOTASwitch(mode);
        }
        // Persisted by address even when no entity is held in memory.
        ThreadPools.IoExecutorHolder.executor.execute(() -> earphoneDao.updateAutoOtaSwitch(address, mode));
        updateConnectedState(address);
    }

    /**
     * The spatial audio type that the spatial audio page shows (on each change), sent as setIntValue
     * sends it where the earphone holds another: the page shows the earphone's type, and before the
     * earphone's type is read it shows 0, which must not overwrite the earphone's. Only a product
     * that lists its spatial types has a type; the page of another shows the spatial sound status.
     */
    @Override
    public void setVolume(String address, int volume) {
        EarphoneDTO earphone = getEarphone(address);
        ProductInfo product = SupportConfigManager.Holder.INSTANCE.findConfigByAddress(address);
        // Sent only when the value differs from the earphone's known type and the product lists
        // spatial types; an unknown earphone or product sends nothing. With the earphone at type
        // 2, a page showing 2 sends nothing and a page showing 1 calls setIntValue(address, 1).
        if (earphone != null && earphone.getHeadsetSpatialType() != volume && product != null && product.getFunction() != null
                && product.getFunction().getspatialTypes() != null) {
            setIntValue(address, volume);
        }
    }

    @Override
    public CompletableFuture<SetCommandResult> setSwitch(String address, boolean flag) {
        return unanswered(address, "setSwitch");
    }

    /**
     * Resets the discovery (the popup's dismissal sets it for all earbuds): what the scan found for
     * the address, or for every one when none is given, is dropped, so that an earbud is detected
     * afresh; a flag that is not set keeps it.
     */
    @Override
    public void setFlag(String address, boolean flag) {
        if (!flag) {
            return;
        }
        // A null address clears every discovery, not just one.
        if (address == null) {
            discoveredDevices.clear();
        } else {
            discoveredDevices.remove(address);
        }
    }

    @Override
    public CompletableFuture<SetCommandResult> setOptionEnabled(String address, boolean useCase) {
        return unanswered(address, "setOptionEnabled");
    }

    @Override
    public void startSync(String address) {
        // Only republishes the current snapshot; nothing is requested from the earphone.
        refreshEarphone(address);
    }

    @Override
    public void stopSync(String address) {
        Logger2.d(TAG, "stopSync " + Logger2.maskAddress(address));
    }

    @Override
    public CompletableFuture<SetCommandResult> fetchEarphoneState(String address) {
        return unanswered(address, "fetchEarphoneState");
    }

    @Override
    public CompletableFuture<NoiseReductionResult> fetchEarphoneStateAsync(String address) {
        MutableLiveData<NoiseReductionResult> liveData = address == null ? null : noiseReductionLiveDataMap.get(address);
        // Returns the LiveData's current value without waiting: null when the address was never
        // requested or nothing has been set yet.
        return CompletableFuture.completedFuture(liveData == null ? null : liveData.getValue());
    }

    @Override
    public CompletableFuture<SetCommandResult> setByteValue(String address, byte value) {
        return unanswered(address, "setByteValue");
    }

    @Override
    public void onUnpairing(String address) {
        // The pairing and connecting callbacks only set the command-link state and republish; no
        // Bluetooth action is taken.
        setConnectionState(address, STATE_DISCONNECTED);
    }

    @Override
    public void onPairing(String address) {
        setConnectionState(address, STATE_CONNECTING);
    }

    @Override
    public void onConnecting(String address) {
        setConnectionState(address, STATE_CONNECTING);
    }

    @Override
    public void onEarphoneConnected(String address) {
        // The state is republished before connectedAddress, so its observers already find the
        // earphone connected.
        setConnectionState(address, STATE_CONNECTED);
        publish(connectedAddress, address);
    }

    /**
     * Marks every earphone that is not already fully down as disconnected.
     */
    @Override
    public void onEarphoneDisconnected() {
        // Iterates a weakly consistent view, so a state added while the loop runs may be missed.
        for (Map.Entry<String, EarphoneState> entry : earphoneStates.entrySet()) {
            EarphoneState state = entry.getValue();
            // An earphone whose command and headset links are both already down is skipped, so it
            // is not republished. A2DP and ACL are reset as well but are not part of the test.
            if (state.getConnectionState() != STATE_DISCONNECTED || state.getHeadsetConnectionState() != STATE_DISCONNECTED) {
                state.setConnectionState(STATE_DISCONNECTED);
                state.setHeadsetConnectionState(STATE_DISCONNECTED);
                state.setAclConnectionState(STATE_DISCONNECTED);
                state.setA2dpConnectionState(STATE_DISCONNECTED);
                updateConnectedState(entry.getKey());
            }
        }
        // Always clears connectedAddress, even when no earphone changed.
        publish(connectedAddress, null);
    }

    @Override
    public void onRemoved(String address) {
        removeState(address);
    }

    @Override
    public void disconnect(String address) {
        // Changes only the recorded state; the Bluetooth link itself is not touched.
        setConnectionState(address, STATE_DISCONNECTED);
    }

    @Override
    public void clearCache() {
        // Only scan results are dropped; earphone states stay.
        discoveredDevices.clear();
    }

    /**
     * Drops what was found for the product, so that it is looked up again.
     */
    @Override
    public void resetCache(String productId) {
        // Only addresses whose state names this product lose their scan result. A null id matches
        // states without a product, because TextUtils.equals treats two nulls as equal.
        for (Map.Entry<String, EarphoneState> entry : earphoneStates.entrySet()) {
            if (TextUtils.equals(productId, entry.getValue().getProductId())) {
                discoveredDevices.remove(entry.getKey());
            }
        }
    }

    @Override
    public void clearEarphone(String address) {
        removeState(address);
    }

    /**
     * Disconnect (the detail page's menu): the Bluetooth part ends the earphone's link, as it does
     * when the earphone's audio link goes down; the earphone stays known and shows disconnected.
     */
    @Override
    public void removeDevice(String address) {
        // The recorded state changes only when the resulting report comes back through
        // onBluetoothReceive.
        HeadsetCoreService.Holder.INSTANCE.disconnectDevice(address);
    }

    @Override
    public void release() {
        // Drops every state but keeps the per-address LiveData, the entities and the selected
        // addresses; the published list becomes empty.
        earphoneStates.clear();
        publishList();
    }

    @Override
    public LiveData<BoxCoverActionDTO> observeBoxCoverAction() {
        return boxCoverAction;
    }

    @Override
    public BoxCoverActionDTO getBoxCoverAction() {
        // The last value set; a value still waiting after postValue is not yet visible, and null
        // means none was published.
        return boxCoverAction.getValue();
    }

    @Override
    public CompletableFuture<SetCommandResult> setTouchAction(String address, int x) {
        return unanswered(address, "setTouchAction");
    }

    @Override
    public void setEarphoneEnabled(String address, boolean enabled) {
        Logger2.w(TAG, "setEarphoneEnabled not sent: nothing in the program makes this call, the tree shows no command for it: " + Logger2.maskAddress(address));
    }

    // The scan path: OplusBleReceiver.handleScanResult asks whether a nearby earbud's advertisement,
    // at its RSSI level, may be offered (notification or discovery popup).

    /**
     * A scanned earbud may be offered when the whitelist names its product, no detection rule
     * filters it (DetectionRuleManager's rules through DeviceFilter 3) and its level reaches the
     * product's (applyLevelWithState).
     */
    @Override
    public boolean applyLevel(ble.rssi.ScanDevice scanDevice, float level) {
        // A product missing from the whitelist is rejected before any scan record is kept.
        app.config2.ProductInfo product = melody.whitelist.WhiteListRepository.getInstance().getByProductId(scanDevice.getProductId());
        if (product == null) {
            Logger2.d(TAG, "applyLevel: product not in the whitelist " + scanDevice.getProductId());
            return false;
        }
        // Each rule of DetectionRuleManager is tested through DeviceFilter mode 3, and a single
        // match rejects the earbud.
        if (ble.rssi.DetectionRuleManager.getInstance().filters.stream().anyMatch(new DeviceFilter(scanDevice, 3))) {
            Logger2.d(TAG, "applyLevel: filtered " + Logger2.maskAddress(scanDevice.getAddress()));
            return false;
        }
        return applyLevelWithState(scanDevice, product, level);
    }

    /**
     * Keeps what was found (getEarphoneConfig: RSSI, level and its smoothed estimate); an earbud whose
     * estimated level is below the product's minimum RSSI (a positive value is a magnitude, as the
     * scan tasks read it) is too far. A near one is registered and takes the scanned pairing state
     * (PairingStateUpdater), published when it changed.
     */
    @Override
    public boolean applyLevelWithState(ble.rssi.ScanDevice scanDevice, app.config2.ProductInfo product, float level) {
        String address = scanDevice.getAddress();
        // Turns the product's minimum into a negative dBm value: 60 becomes -60, -60 stays -60 and
        // 0 stays 0.
        int minRssi = product.getMinRssi() > 0 ? -product.getMinRssi() : product.getMinRssi();
        DiscoveredDevice found = discoveredDevices.computeIfAbsent(address, key -> new DiscoveredDevice());
        // The RSSI tracker is created once per address, with the minimum passed for both of its
        // initial values.
        if (found.device == null) {
            found.address = address;
            found.device = new ble.rssi.BleRssiDevice(address, minRssi, minRssi);
        }
        found.deviceName = scanDevice.getName();
        found.rssi = scanDevice.getRssi();
        found.adjustRssi = level;
        // The adjusted level, not the raw RSSI, feeds the smoothed estimate.
        found.device.addRssi(level);
        // For example, with a minimum of -60 an estimate of -72 is too far and -55 passes. The
        // scan record above is kept in either case.
        if (found.device.getEstimatedRssi() < minRssi) {
            Logger2.d(TAG, "applyLevel: too far " + found.device);
            return false;
        }
        // Only an earbud seen for the first time is registered, with the scanned name, product and
        // colour; a known earphone keeps its name.
        if (!earphoneStates.containsKey(address)) {
            updateEarphoneInfo(address, scanDevice.getName(), product.getId(), scanDevice.getColor());
        }
        AtomicBoolean changed = new AtomicBoolean();
        // The pairing state is applied inside compute, and publishing waits until compute returns,
        // as in handleReceive.
        earphoneStates.compute(address, new PairingStateUpdater(this, scanDevice, product, changed));
        if (changed.get()) {
            updateConnectedState(address);
        }
        // true means the earbud may be offered.
        return true;
    }

    /**
     * Whether an address matched during a scan of addresses (EarStatusUpdater mode 0 sets it);
     * DataMapperFunction kind 3 makes one per address. The argument is unused (callers pass null).
     */
    public static final class MatchFlag {
        /**
         * Starts false and is set by the matcher once its address has matched.
         */
        public boolean matched;

        public MatchFlag(Object unused) {
        }
    }
}
