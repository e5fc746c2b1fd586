/*
 * Links three sources of hearing data: requests from other processes, the earphone's Bluetooth
 * answers, and the stored profiles. handleMessage maps each Messenger code to one repository
 * method and replies, or replies with the method's future. Set commands go to
 * HeadsetCoreService.setCommand, and some of them have their future registered in pendingCommands
 * under commandKey. Reads go out as raw packets through read(), and their answers come back as
 * events that the ControlPresenters publish. Profiles live in entityCache, keyed by the uid
 * string, and in the dao; several database writes run on the serial executor while the cache
 * changes at once.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import app.network2.ControlPresenter;
import app.utils.AppContext;

import bluetooth.bridge.DeviceManagerProvider;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.db.HearingEnhancementDao;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import observer.MelodyObserverRouter;

/**
 * Main-process hearing enhancement repository. It keeps the hearing profiles (one
 * HearingEnhancementEntity per detection, at most a few per address) in the database and a cache,
 * publishes what the earphone reports (MelodyObserverRouter kind 8 takes the Bluetooth events) and
 * sends the detection, ear scan and restore commands to the Bluetooth part.
 */
public class HearingEnhancementConstants extends HearingEnhancementRepository {
    /** Value of a setting before the earphone reports one. */
    public static final int DEFAULT_VALUE = 0;
    /*
     * The hearing test's and the ear scan's earphone commands. The tree names none of them: the ids
     * are rows of CommandTables.commandIds that no written call used ({1038, 1037, 277, 278},
     * {1039}, {280, 1041}, {282, 1042}, {284, 1043}; 1037, 1038 and 1041 are among the rows that
     * CommandTables.pollCommands sends over a GATT link, as heavy data), each set answered with a
     * status byte (SetCommandManager); README lists them.
     */
    /** Detection mode (1 on, 0 off). */
    public static final int CMD_SET_HEARING_DETECT_MODE = 1038;
    /** A tone: device type, type, signed dB (the older version's HearingEnhancementInfo.toBytes). */
    public static final int CMD_SET_HEARING_TONE = 1037;
    /** A detection action (1 audition, 2 reset, 3 save, 4 pause) with its id, name and points. */
    public static final int CMD_SET_HEARING_DETECT_ACTION = 1039;
    /** Ear scan: the action (1 start, 0 stop) and the detection id. */
    public static final int CMD_SET_EAR_SCAN = 1041;
    /** The ear restore records, each its type, length and bytes. */
    public static final int CMD_SET_EAR_RESTORE_DATA = 1042;
    /** Ear scan data: the action (as 1039's), the id and the data. */
    public static final int CMD_SET_EAR_SCAN_DATA = 1043;
    /**
     * Reads: the filter curve of a detection's points, the saved detection that the earphones hold,
     * an ear scan's result, the restore records, the filter curve of ear scan data.
     */
    public static final int CMD_GET_HEARING_FILTER = 277;
    public static final int CMD_GET_HEARING_PROFILE = 278;
    public static final int CMD_GET_EAR_SCAN_RESULT = 280;
    public static final int CMD_GET_EAR_RESTORE_DATA = 282;
    public static final int CMD_GET_EAR_SCAN_FILTER = 284;
    /** The earphone's report of a status: its type (2 a hearing test's, as the older version's notification; else an ear scan's) and the status. */
    public static final int CMD_HEARING_STATUS_REPORT = 1285;
    /** The events that MelodyObserverRouter kind 8 takes. */
    public static final int EVENT_ID_BT_HEARING_STATUS = 1048621;
    public static final int EVENT_ID_BT_HEARING_FREQ_PARAMS = 1048622;
    public static final int EVENT_ID_BT_HEARING_ENHANCE_DATA = 1048623;
    public static final int EVENT_ID_BT_EAR_RESTORE_DATA = 1048624;
    public static final int EVENT_ID_BT_EAR_SCAN_STATUS = 1048644;
    public static final int EVENT_ID_BT_EAR_SCAN_RESULT = 1048645;
    public static final int EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS = 1048647;
    /**
     * Gson types that arg() uses to parse the list arguments of requests 18016, 18022, 18025 and
     * 18026.
     */
    private static final Type DETECT_LIST_TYPE = new TypeToken<ArrayList<HearingDetectInfoDTO>>() {
    }.getType();
    private static final Type RESTORE_LIST_TYPE = new TypeToken<ArrayList<EarRestoreDataDTO>>() {
    }.getType();
    private static final Type ENTITY_LIST_TYPE = new TypeToken<ArrayList<HearingEnhancementEntity>>() {
    }.getType();

    /** The stored profiles; null when the database cannot be opened. */
    public final HearingEnhancementDao dao;
    /** Profiles by uid. */
    public final Map<String, HearingEnhancementEntity> entityCache = new ConcurrentHashMap<>();
    /** Commands waiting for the earphone's answer, by commandKey. */
    public final Map<String, CompletableFuture<SetCommandResult>> pendingCommands = new ConcurrentHashMap<>();
    public final ControlPresenter<HearingEnhancementEntity> currentEntity = new ControlPresenter<>();
    public final ControlPresenter<HearingEnhancementEntity> currentUsageEntity = new ControlPresenter<>();
    public final ControlPresenter<EarScanStatusDTO> earScanStatusLiveData = new ControlPresenter<>();
    public final ControlPresenter<EarScanResultDTO> earScanResultLiveData = new ControlPresenter<>();
    public final ControlPresenter<EarScanStatusDTO> hearingStatusLiveData = new ControlPresenter<>();
    public final ControlPresenter<Map<Integer, HearingEnhanceDataDTO>> freqDataLiveData = new ControlPresenter<>();
    public final ControlPresenter<Map<Integer, HearingEnhanceDataDTO>> earScanFreqDataLiveData = new ControlPresenter<>();
    public final ControlPresenter<List<?>> earRestoreDataLiveData = new ControlPresenter<>();
    /** The result of the detection in progress, merged into the profile that the earphone reports. */
    public final ControlPresenter<List<HearingDetectInfoDTO>> detectResult = new ControlPresenter<>();
    /** Completed by the next profile that the earphone reports, then cleared. */
    public volatile CompletableFuture<HearingEnhancementEntity> pendingFuture;

    public HearingEnhancementConstants() {
        // May be null. Every dao use below is guarded, and the in-memory cache still works without
        // it.
        this.dao = HearingEnhancementEncryptDao.getInstance();
        // Registers the router on the device manager's receive data, so Bluetooth answers and
        // reports reach this object from construction on.
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new MelodyObserverRouter(this, 8));
    }

    /** Key of a command waiting for its answer, such as "11:22:33:44:55:66_291". */
    public String commandKey(String address, int command) {
        // For example, sendEarRestoreData for "AA:BB:CC:DD:EE:FF" registers its future under
        // "AA:BB:CC:DD:EE:FF_1042".
        return address + "_" + command;
    }

    /** The newest stored profile of the address, or null. */
    public HearingEnhancementEntity findByAddress(String address) {
        List<HearingEnhancementEntity> list = getEntities(address);
        // Takes the last entry in the dao's order; an empty list, including when there is no dao,
        // gives null.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Stores the profiles and returns how many were stored. */
    public Integer insertAll(List<HearingEnhancementEntity> entities) {
        // Returns 0 with no dao or a null list, and then caches nothing.
        if (dao == null || entities == null) {
            return 0;
        }
        // Runs on the caller's thread; saveEntities calls it through its supplier on the serial
        // executor.
        long[] ids = dao.insert(entities);
        for (HearingEnhancementEntity entity : entities) {
            // Caching happens even if the dao returns no ids, so the cache can hold profiles while
            // the result is 0.
            entityCache.put(entity.getUid(), entity);
        }
        // The count is the number of row ids the dao returned, not the size of the list passed in.
        return ids == null ? 0 : ids.length;
    }

    /** Only a profile without an index gets one. */
    public boolean shouldUpdateIndex(HearingEnhancementEntity entity) {
        // TextUtils.isEmpty treats both null and "" as missing, so either one needs an index.
        return entity != null && TextUtils.isEmpty(entity.getLocalIndex());
    }

    /** Puts the detection result into the profile's data. */
    public void applyDetectResult(HearingEnhancementEntity entity, List<HearingDetectInfoDTO> result) {
        // Creates the data object when the profile has none yet; result must not be null, because
        // the ArrayList copy below needs it.
        HearingEnhanceDataDTO data = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
        data.setHearingEnhancementList(new ArrayList<>(result));
        entity.setData(data);
    }

    /** A profile that the earphone changed is stored. */
    public void onEntityChanged(HearingEnhancementEntity entity) {
        saveEntity(entity);
    }

    /**
     * The restore records that the earphone reported for the profile in use: the one of type 1
     * holds the restore description id (HearingEnhancementViewModel.setEarRestoreData), which the
     * profile keeps.
     */
    public void applyEarRestoreData(HearingEnhancementEntity entity, List<?> restoreData) {
        // A null list counts as empty. Every element must be an EarRestoreDataDTO, or the cast
        // throws.
        for (Object item : restoreData == null ? Collections.emptyList() : restoreData) {
            EarRestoreDataDTO record = (EarRestoreDataDTO) item;
            // Only type-1 records with at least one byte count. If several match, the last one
            // wins.
            if (record.getType() == 1 && record.getData().length > 0) {
                HearingEnhanceDataDTO data = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
                // Masking with 255 reads the byte as unsigned: the byte -1 becomes 255 and the
                // byte 5 stays 5.
                data.setRestoreDesId(record.getData()[0] & 255);
                entity.setData(data);
            }
        }
    }

    /**
     * Updates the cache and database synchronously on the caller's thread, then publishes the
     * profile as the one in use.
     */
    public void updateEntity(HearingEnhancementEntity entity) {
        entityCache.put(entity.getUid(), entity);
        if (dao != null) {
            dao.updateSource(entity);
        }
        currentUsageEntity.dispatchValue(entity);
    }

    /**
     * Drops the enhance data (the curves that the earphone sent, by detection id) once a profile
     * is used (HearingEnhancementViewModel.removeEnhanceData); the profiles stay.
     */
    @Override
    public void clearEntities(String address) {
        // Ignores the address: both maps are cleared for every earphone.
        freqDataLiveData.dispatchValue(null);
        earScanFreqDataLiveData.dispatchValue(null);
    }

    /** Puts the earphones in hearing detection mode (1) or takes them out of it (0). */
    @Override
    public CompletableFuture<SetCommandResult> fetchEarState(String address, int uid) {
        // Only the low 8 bits of uid go out, as a one-byte payload; for example, uid 1 sends
        // {0x01}.
        return HeadsetCoreService.Holder.INSTANCE.setCommand(address, CMD_SET_HEARING_DETECT_MODE, new byte[]{(byte) uid});
    }

    @Override
    public List<HearingEnhancementEntity> getEntities(String address) {
        // Never returns null: a missing dao or a null query result both become an empty list.
        List<HearingEnhancementEntity> list = dao == null ? null : dao.queryByAddress(address);
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public byte[] getEarData(int uid) {
        // The key is the decimal text of uid, so uid 7 looks up "7". Returns null for a profile
        // that is not cached or that has no data.
        HearingEnhancementEntity entity = entityCache.get(String.valueOf(uid));
        return entity == null || entity.getData() == null ? null : entity.getData().getEarScanData();
    }

    @Override
    public boolean hasEntity(String address) {
        return !getEntities(address).isEmpty();
    }

    @Override
    public CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address) {
        // Moves the dao query off the caller's thread; the future completes on the serial
        // executor.
        return CompletableFuture.supplyAsync(() -> getEntities(address), ThreadPools.MainAndSerialExecutors.serialExecutor);
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> observeDeviceEnhanceData() {
        return freqDataLiveData;
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> observeEnhanceData() {
        return earScanFreqDataLiveData;
    }

    @Override
    public LiveData<EarScanResultDTO> observeEarScanResult() {
        return earScanResultLiveData;
    }

    @Override
    public LiveData<EarScanStatusDTO> observeEarScanStatus() {
        return earScanStatusLiveData;
    }

    /** The detecting pages read the hearing test's status (EVENT_ID_BT_HEARING_STATUS) under this name. */
    @Override
    public LiveData<EarScanStatusDTO> observeEarRestoreState() {
        return hearingStatusLiveData;
    }

    @Override
    public LiveData<List<HearingEnhancementEntity>> observeEntities(String address) {
        // Without a dao, each call gets a new presenter that holds an empty list and never
        // changes.
        return dao == null ? new ControlPresenter<>(Collections.emptyList()) : dao.queryLiveDataByAddress(address);
    }

    @Override
    public LiveData<HearingEnhancementEntity> observeEntity() {
        return currentEntity;
    }

    @Override
    public LiveData<EarScanStatusDTO> observeHearingStatus() {
        return hearingStatusLiveData;
    }

    @Override
    public void refresh() {
        // The cache is empty from here until the task below runs, so getEarData and
        // startHearingDetect find nothing in that window.
        entityCache.clear();
        if (dao != null) {
            // The profiles of the current earphone are read again, off the main thread.
            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(() -> {
                // currentAddress() may be null when no earphone is current; getEntities then
                // queries with null.
                for (HearingEnhancementEntity entity : getEntities(currentAddress())) {
                    entityCache.put(entity.getUid(), entity);
                }
            });
        }
    }

    /**
     * The detecting pages stop their task here, also just after sending its first tone: the
     * commands waiting for the earphone's answer stay (each fails on its own after 5 seconds).
     */
    @Override
    public void release() {
        // Only drops the reference. Any code still holding the old future can complete it, and
        // pendingCommands is left as it is.
        pendingFuture = null;
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> queryEntity(String address) {
        return findEntity(address);
    }

    /**
     * Asks the earphone for the filter curve of a detection's points (its id, then the points); the
     * curve comes back as EVENT_ID_BT_HEARING_FREQ_PARAMS.
     */
    @Override
    public void saveDetectInfo(String address, int detectMode, ArrayList<HearingDetectInfoDTO> resultList) {
        // The points are published before the request goes out, so the detection result is already
        // set when the filter curve arrives.
        detectResult.dispatchValue(resultList);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteBuffer writes big-endian, so detectMode 2 becomes 00 00 00 02. With two points the
        // payload is 4 + 1 + 2×3 = 11 bytes.
        out.write(ByteBuffer.allocate(4).putInt(detectMode).array(), 0, 4);
        writePoints(out, resultList);
        read(address, CMD_GET_HEARING_FILTER, out.toByteArray());
    }

    /**
     * Asks the earphone for the filter curve of an ear scan's data (the detection id, then the
     * data); the curve comes back as EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS.
     */
    @Override
    public void saveEarScanData(String address, int uid, byte[] scanData) {
        // The buffer is exactly 4 + scanData.length bytes, with uid big-endian first; scanData
        // must not be null.
        read(address, CMD_GET_EAR_SCAN_FILTER, ByteBuffer.allocate(4 + scanData.length).putInt(uid).put(scanData).array());
    }

    @Override
    public void saveEntity(HearingEnhancementEntity entity) {
        // The cache changes at once and the database write follows later on the serial executor.
        // Without a dao, the profile lives only in the cache until refresh or reset clears it.
        entityCache.put(entity.getUid(), entity);
        if (dao != null) {
            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new androidx.window.layout.DeferredPayloadAction(this, entity, 9));
        }
    }

    /** Starts (1) or stops (0) the ear scan of a detection (the id in value). */
    @Override
    public CompletableFuture<SetCommandResult> sendCommand(String address, int commandId, int value) {
        // Five bytes: the action byte, then the id as a big-endian int. For example, commandId 1
        // and value 258 give 01 00 00 01 02. The future is not registered in pendingCommands.
        return HeadsetCoreService.Holder.INSTANCE.setCommand(address, CMD_SET_EAR_SCAN, ByteBuffer.allocate(5).put((byte) commandId).putInt(value).array());
    }

    @Override
    public void setDeviceName(String address, String deviceName) {
        // Only cached profiles are renamed. Profiles stored for the address but not cached keep
        // their name in the database.
        for (HearingEnhancementEntity entity : entityCache.values()) {
            if (TextUtils.equals(entity.getAddress(), address)) {
                entity.setName(deviceName);
                if (dao != null) {
                    // Written synchronously on the caller's thread, once for each matching
                    // profile.
                    dao.updateSource(entity);
                }
            }
        }
    }

    @Override
    public CompletableFuture<SetCommandResult> sendEarScanData(String address, int commandId, int uid, byte[] scanData) {
        // The supplier's get() is expected to return the command's CompletableFuture; answeredBy
        // casts it and registers it under address and 1043.
        return answeredBy(address, CMD_SET_EAR_SCAN_DATA, new EarScanSupplier(address, commandId, uid, scanData).get());
    }

    @Override
    public CompletableFuture<SetCommandResult> sendEarRestoreData(String address, ArrayList<EarRestoreDataDTO> resultList) {
        // A second call for the same address replaces the earlier entry under the same key in
        // pendingCommands.
        return answeredBy(address, CMD_SET_EAR_RESTORE_DATA, new HearingRequestSupplier(resultList, address, 2).get());
    }

    /** The hearing enhancement switch goes out as a feature switch (1027). */
    @Override
    public CompletableFuture<SetCommandResult> setHearingEnabled(String address, boolean enabled) {
        return answeredBy(address, HeadsetCoreService.CMD_SET_FEATURE_SWITCH, new HearingEnableSupplier(address, enabled).get());
    }

    @Override
    public CompletableFuture<SetCommandResult> startDetecting(String address, HearingDetectInfoDTO detectInfoDTO) {
        return answeredBy(address, CMD_SET_HEARING_TONE, new HearingRequestSupplier(detectInfoDTO, address, 1).get());
    }

    /**
     * A detection action (commandId: 1 audition, 2 reset, 3 save, 4 pause) with the detection id
     * (mode), its name and its points. A saved detection is the profile in use from then on: the
     * earphone's report of it (EVENT_ID_BT_HEARING_ENHANCE_DATA) is read once it took it.
     */
    @Override
    public CompletableFuture<SetCommandResult> startHearingDetect(String address, int commandId, int mode, String value, List<HearingDetectInfoDTO> detectInfoList) {
        // Only a save (3) whose detection id is already cached as a profile is published as the
        // profile in use, and that happens before the command is sent.
        HearingEnhancementEntity saved = commandId == 3 ? entityCache.get(String.valueOf(mode)) : null;
        if (saved != null) {
            currentUsageEntity.dispatchValue(saved);
        }
        // A null name is sent as length 0 with no bytes.
        byte[] name = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, both here and for the name length below, so the
        // name must stay within 255 UTF-8 bytes. For example, commandId 3, mode 5, name "A" and no
        // points give 03 00 00 00 05 01 41 00.
        out.write(commandId);
        out.write(ByteBuffer.allocate(4).putInt(mode).array(), 0, 4);
        out.write(name.length);
        out.write(name, 0, name.length);
        writePoints(out, detectInfoList);
        CompletableFuture<SetCommandResult> future = HeadsetCoreService.Holder.INSTANCE.setCommand(address, CMD_SET_HEARING_DETECT_ACTION, out.toByteArray());
        if (commandId == 3) {
            // The profile read goes out only after the earphone answers the save with status 0;
            // any other status or a failed future sends nothing.
            future.thenAccept(result -> {
                if (result.getSetCommandStatus() == 0) {
                    read(address, CMD_GET_HEARING_PROFILE, new byte[0]);
                }
            });
        }
        return future;
    }

    @Override
    public CompletableFuture<Integer> saveEntities(ArrayList<HearingEnhancementEntity> entities) {
        // Runs on the same executor as saveEntity's database writes. The supplier's result is cast
        // to Integer.
        return CompletableFuture.supplyAsync(new HearingDataSupplier(this, entities), ThreadPools.MainAndSerialExecutors.serialExecutor)
                .thenApply(count -> (Integer) count);
    }

    @Override
    public void reset() {
        // Leaves pendingCommands, the curve maps and the status presenters untouched; only the
        // cache, the current profile and the detection result are cleared.
        entityCache.clear();
        currentEntity.dispatchValue(null);
        detectResult.dispatchValue(null);
    }

    @Override
    public void deleteByAddress(String address) {
        List<HearingEnhancementEntity> list = getEntities(address);
        if (dao != null && !list.isEmpty()) {
            // Deletes synchronously on the caller's thread, and only the profiles that the address
            // query returned.
            dao.delete(list);
        }
        entityCache.values().removeIf(entity -> TextUtils.equals(entity.getAddress(), address));
        HearingEnhancementEntity current = currentEntity.getValue();
        // The current profile is cleared only when it belongs to the deleted address.
        if (current != null && TextUtils.equals(current.getAddress(), address)) {
            currentEntity.dispatchValue(null);
        }
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> findEntity(String address) {
        // The supplier's result is cast to the entity type; the future completes on the serial
        // executor.
        return CompletableFuture.supplyAsync(new HearingRequestSupplier(this, address, 0), ThreadPools.MainAndSerialExecutors.serialExecutor)
                .thenApply(entity -> (HearingEnhancementEntity) entity);
    }

    @Override
    public boolean isDeviceSupported(String address) {
        // A product that the whitelist knows by this name.
        return melody.whitelist.WhiteListRepository.getInstance().getByName(address) != null;
    }

    @Override
    public void init() {
        refresh();
    }

    /** An argument of a request from another process (see HearingEnhancementRepositoryClientImpl.args). */
    private static <T> T arg(Bundle data, int index, Type type) {
        // Sets this class's loader so Parcelable values in the Bundle can be rebuilt from this
        // app's classes before they are read.
        data.setClassLoader(HearingEnhancementConstants.class.getClassLoader());
        // The index becomes the key: index 3 reads "arg3".
        return HearingEnhancementRepositoryClientImpl.parseValue(data.get("arg" + index), type);
    }

    /**
     * The requests of HearingEnhancementRepositoryClientImpl (18001 to 18032); the provider answers
     * the synchronous reads.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        MessengerServerHelper server = MessengerServerHelper.INSTANCE;
        // A message without data gives a null address. Cases that read other Bundle keys then
        // throw, so callers always send a Bundle.
        String address = data == null ? null : data.getString("arg1");
        switch (msg.what) {
            case 18001:
                clearEntities(address);
                return server.reply(msg, null);
            case 18002:
                return server.replyWithFuture(msg, fetchEarState(address, data.getInt("arg2")));
            case 18003:
                return server.replyWithFuture(msg, loadEntities(address));
            case 18004:
                // Listening cases hand a LiveData to startListen, which keeps the sender informed
                // of its values rather than replying once.
                return server.startListen(msg, observeDeviceEnhanceData());
            case 18005:
                return server.startListen(msg, observeEnhanceData());
            case 18006:
                return server.startListen(msg, observeEarScanResult());
            case 18007:
                return server.startListen(msg, observeEarScanStatus());
            case 18008:
                return server.startListen(msg, observeEarRestoreState());
            case 18010:
                return server.startListen(msg, observeEntities(address));
            case 18011:
                return server.startListen(msg, observeEntity());
            case 18012:
                return server.startListen(msg, observeHearingStatus());
            case 18013:
                refresh();
                return server.reply(msg, null);
            case 18014:
                release();
                return server.reply(msg, null);
            case 18015:
                return server.replyWithFuture(msg, queryEntity(address));
            case 18016:
                saveDetectInfo(address, data.getInt("arg2"), arg(data, 3, DETECT_LIST_TYPE));
                return server.reply(msg, null);
            case 18017:
                saveEarScanData(address, data.getInt("arg2"), data.getByteArray("arg3"));
                return server.reply(msg, null);
            case 18018:
                // Here "arg1" carries the entity itself, so the address read above is not used.
                saveEntity(arg(data, 1, HearingEnhancementEntity.class));
                return server.reply(msg, null);
            case 18019:
                return server.replyWithFuture(msg, sendCommand(address, data.getInt("arg2"), data.getInt("arg3")));
            case 18020:
                setDeviceName(address, data.getString("arg2"));
                return server.reply(msg, null);
            case 18021:
                return server.replyWithFuture(msg, sendEarScanData(address, data.getInt("arg2"), data.getInt("arg3"), data.getByteArray("arg4")));
            case 18022:
                return server.replyWithFuture(msg, sendEarRestoreData(address, arg(data, 2, RESTORE_LIST_TYPE)));
            case 18023:
                return server.replyWithFuture(msg, setHearingEnabled(address, data.getBoolean("arg2")));
            case 18024:
                return server.replyWithFuture(msg, startDetecting(address, arg(data, 2, HearingDetectInfoDTO.class)));
            case 18025:
                return server.replyWithFuture(msg, startHearingDetect(address, data.getInt("arg2"), data.getInt("arg3"), data.getString("arg4"), arg(data, 5, DETECT_LIST_TYPE)));
            case 18026:
                // "arg1" again carries the argument, this time the entity list.
                return server.replyWithFuture(msg, saveEntities(arg(data, 1, ENTITY_LIST_TYPE)));
            case 18027:
                reset();
                return server.reply(msg, null);
            case 18029:
                deleteByAddress(address);
                return server.reply(msg, null);
            case 18030:
                return server.replyWithFuture(msg, findEntity(address));
            case 18032:
                init();
                return server.reply(msg, null);
            // Codes not listed, such as 18009, 18028 and 18031, return false, leaving the message
            // to other handlers.
            default:
                return false;
        }
    }

    private String currentAddress() {
        com.oplus.melody.model.repository.earphone.EarphoneDTO earphone =
                com.oplus.melody.model.repository.earphone.EarphoneRepository.getInstance().getCurrentEarphone();
        // Null when no earphone is current.
        return earphone == null ? null : earphone.getMacAddress();
    }

    /** A command intent's future, completed by the earphone's answer to the command (MelodyObserverRouter kind 8). */
    private CompletableFuture<SetCommandResult> answeredBy(String address, int command, Object future) {
        // The cast is unchecked; the caller must pass a CompletableFuture of SetCommandResult.
        // Registering it under commandKey lets the earphone's answer find it.
        pendingCommands.put(commandKey(address, command), (CompletableFuture<SetCommandResult>) future);
        return (CompletableFuture<SetCommandResult>) future;
    }

    /** Sends a read whose answer the core publishes as an event. */
    private static void read(String address, int command, byte[] data) {
        HeadsetCoreService core = HeadsetCoreService.Holder.INSTANCE;
        // No future is returned; the answer comes back only as an event on the receive data.
        core.sendPacket(address, core.packetBuilder.createPacket(address, command, data));
    }

    /** The count of detection points, then each one's device type, type and signed dB. */
    private static void writePoints(ByteArrayOutputStream out, List<HearingDetectInfoDTO> points) {
        // A null list is sent as a count of 0 with no points.
        List<HearingDetectInfoDTO> list = points == null ? Collections.emptyList() : points;
        // The count is one byte, so only its low 8 bits are sent.
        out.write(list.size());
        for (HearingDetectInfoDTO point : list) {
            // Each field is narrowed to one byte; for example, device type 1, type 4 and dB -10 go
            // out as 01 04 F6.
            out.write(new byte[]{(byte) point.getDeviceType(), (byte) point.getType(), (byte) point.getDbValue()}, 0, 3);
        }
    }
}
