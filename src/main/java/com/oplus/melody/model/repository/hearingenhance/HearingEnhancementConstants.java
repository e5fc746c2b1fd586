package com.oplus.melody.model.repository.hearingenhance;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import app.network2.ControlPresenter;
import app.utils.AppContext;
import app.utils.Logger2;

import bluetooth.bridge.DeviceManagerProvider;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.db.HearingEnhancementDao;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.lang.reflect.Type;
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
    private static final String TAG = "HearingEnhancementRepository";
    /** Value of a setting before the earphone reports one. */
    public static final int DEFAULT_VALUE = 0;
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
    public final ControlPresenter<EarScanStatusDTO> earRestoreStateLiveData = new ControlPresenter<>();
    public final ControlPresenter<Map<Integer, HearingEnhanceDataDTO>> freqDataLiveData = new ControlPresenter<>();
    public final ControlPresenter<Map<Integer, HearingEnhanceDataDTO>> earScanFreqDataLiveData = new ControlPresenter<>();
    public final ControlPresenter<List<?>> earRestoreDataLiveData = new ControlPresenter<>();
    /** The result of the detection in progress, merged into the profile that the earphone reports. */
    public final ControlPresenter<List<HearingDetectInfoDTO>> detectResult = new ControlPresenter<>();
    /** Completed by the next profile that the earphone reports, then cleared. */
    public volatile CompletableFuture<HearingEnhancementEntity> pendingFuture;

    public HearingEnhancementConstants() {
        this.dao = HearingEnhancementEncryptDao.getInstance();
        observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new MelodyObserverRouter(this, 8));
    }

    /** Key of a command waiting for its answer, such as "11:22:33:44:55:66_291". */
    public String commandKey(String address, int command) {
        return address + "_" + command;
    }

    /** The newest stored profile of the address, or null. */
    public HearingEnhancementEntity findByAddress(String address) {
        List<HearingEnhancementEntity> list = getEntities(address);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Stores the profiles and returns how many were stored. */
    public Integer insertAll(List<HearingEnhancementEntity> entities) {
        if (dao == null || entities == null) {
            return 0;
        }
        long[] ids = dao.insert(entities);
        for (HearingEnhancementEntity entity : entities) {
            entityCache.put(entity.getUid(), entity);
        }
        return ids == null ? 0 : ids.length;
    }

    /** Only a profile without an index gets one. */
    public boolean shouldUpdateIndex(HearingEnhancementEntity entity) {
        return entity != null && TextUtils.isEmpty(entity.getLocalIndex());
    }

    /** Puts the detection result into the profile's data. */
    public void applyDetectResult(HearingEnhancementEntity entity, List<HearingDetectInfoDTO> result) {
        HearingEnhanceDataDTO data = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
        data.setHearingEnhancementList(new ArrayList<>(result));
        entity.setData(data);
    }

    /** A profile that the earphone changed is stored. */
    public void onEntityChanged(HearingEnhancementEntity entity) {
        saveEntity(entity);
    }

    /**
     * The restore data that the earphone reported for the profile in use. The profile has no
     * field of its own for it (earRestoreDataLiveData publishes it), so the profile stays as it is.
     */
    public void applyEarRestoreData(HearingEnhancementEntity entity, List<?> restoreData) {
        Logger2.d(TAG, "applyEarRestoreData " + entity.getUid() + ": " + (restoreData == null ? 0 : restoreData.size()));
    }

    public void updateEntity(HearingEnhancementEntity entity) {
        entityCache.put(entity.getUid(), entity);
        if (dao != null) {
            dao.updateSource(entity);
        }
        currentUsageEntity.dispatchValue(entity);
    }

    @Override
    public void clearEntities(String address) {
        entityCache.values().removeIf(entity -> TextUtils.equals(entity.getAddress(), address));
        HearingEnhancementEntity current = currentEntity.getValue();
        if (current != null && TextUtils.equals(current.getAddress(), address)) {
            currentEntity.dispatchValue(null);
        }
    }

    @Override
    public CompletableFuture<SetCommandResult> fetchEarState(String address, int uid) {
        return unanswered(address, "fetchEarState " + uid);
    }

    @Override
    public List<HearingEnhancementEntity> getEntities(String address) {
        List<HearingEnhancementEntity> list = dao == null ? null : dao.queryByAddress(address);
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public byte[] getEarData(int uid) {
        HearingEnhancementEntity entity = entityCache.get(String.valueOf(uid));
        return entity == null || entity.getData() == null ? null : entity.getData().getEarScanData();
    }

    @Override
    public boolean hasEntity(String address) {
        return !getEntities(address).isEmpty();
    }

    @Override
    public CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address) {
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

    @Override
    public LiveData<EarScanStatusDTO> observeEarRestoreState() {
        return earRestoreStateLiveData;
    }

    @Override
    public LiveData<List<HearingEnhancementEntity>> observeEntities(String address) {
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
        entityCache.clear();
        if (dao != null) {
            // The profiles of the current earphone are read again, off the main thread.
            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(() -> {
                for (HearingEnhancementEntity entity : getEntities(currentAddress())) {
                    entityCache.put(entity.getUid(), entity);
                }
            });
        }
    }

    @Override
    public void release() {
        pendingCommands.clear();
        pendingFuture = null;
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> queryEntity(String address) {
        return findEntity(address);
    }

    @Override
    public void saveDetectInfo(String address, int detectMode, ArrayList<HearingDetectInfoDTO> resultList) {
        detectResult.dispatchValue(resultList);
    }

    @Override
    public void saveEarScanData(String address, int uid, byte[] scanData) {
        HearingEnhancementEntity entity = entityCache.get(String.valueOf(uid));
        if (entity == null) {
            return;
        }
        HearingEnhanceDataDTO data = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
        data.setEarScanData(scanData);
        entity.setData(data);
        saveEntity(entity);
    }

    @Override
    public void saveEntity(HearingEnhancementEntity entity) {
        entityCache.put(entity.getUid(), entity);
        if (dao != null) {
            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new androidx.window.layout.a_2(this, entity, 9));
        }
    }

    @Override
    public CompletableFuture<SetCommandResult> sendCommand(String address, int commandId, int value) {
        return unanswered(address, "sendCommand " + commandId);
    }

    @Override
    public void setDeviceName(String address, String deviceName) {
        for (HearingEnhancementEntity entity : entityCache.values()) {
            if (TextUtils.equals(entity.getAddress(), address)) {
                entity.setName(deviceName);
                updateEntity(entity);
            }
        }
    }

    @Override
    public CompletableFuture<SetCommandResult> sendEarScanData(String address, int commandId, int uid, byte[] scanData) {
        return (CompletableFuture<SetCommandResult>) new EarScanSupplier(address, commandId, uid, scanData).get();
    }

    @Override
    public CompletableFuture<SetCommandResult> sendEarRestoreData(String address, ArrayList<EarRestoreDataDTO> resultList) {
        return (CompletableFuture<SetCommandResult>) new HearingRequestSupplier(resultList, address, 2).get();
    }

    /**
     * The hearing enhancement switch goes out as a feature switch (1027); the earphone's answer to
     * it completes the future.
     */
    @Override
    public CompletableFuture<SetCommandResult> setHearingEnabled(String address, boolean enabled) {
        CompletableFuture<SetCommandResult> future = (CompletableFuture<SetCommandResult>) new HearingEnableSupplier(address, enabled).get();
        pendingCommands.put(commandKey(address, HeadsetCoreService.CMD_SET_FEATURE_SWITCH), future);
        return future;
    }

    @Override
    public CompletableFuture<SetCommandResult> startDetecting(String address, HearingDetectInfoDTO detectInfoDTO) {
        return (CompletableFuture<SetCommandResult>) new HearingRequestSupplier(detectInfoDTO, address, 1).get();
    }

    @Override
    public CompletableFuture<SetCommandResult> startHearingDetect(String address, int commandId, int mode, String value, List<HearingDetectInfoDTO> detectInfoList) {
        return unanswered(address, "startHearingDetect " + commandId);
    }

    @Override
    public CompletableFuture<Integer> saveEntities(ArrayList<HearingEnhancementEntity> entities) {
        return CompletableFuture.supplyAsync(new HearingDataSupplier(this, entities), ThreadPools.MainAndSerialExecutors.serialExecutor)
                .thenApply(count -> (Integer) count);
    }

    @Override
    public void reset() {
        entityCache.clear();
        currentEntity.dispatchValue(null);
        detectResult.dispatchValue(null);
    }

    @Override
    public void deleteByAddress(String address) {
        List<HearingEnhancementEntity> list = getEntities(address);
        if (dao != null && !list.isEmpty()) {
            dao.delete(list);
        }
        clearEntities(address);
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> findEntity(String address) {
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
        data.setClassLoader(HearingEnhancementConstants.class.getClassLoader());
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
            default:
                return false;
        }
    }

    private String currentAddress() {
        com.oplus.melody.model.repository.earphone.EarphoneDTO earphone =
                com.oplus.melody.model.repository.earphone.EarphoneRepository.getInstance().getCurrentEarphone();
        return earphone == null ? null : earphone.getMacAddress();
    }

    /** A command that no earphone link carries yet is answered as failed. */
    private CompletableFuture<SetCommandResult> unanswered(String address, String command) {
        Logger2.w(TAG, command + " not sent, no earphone link: " + Logger2.maskAddress(address));
        SetCommandResult result = new SetCommandResult();
        result.setAddress(address);
        result.setSetCommandStatus(EarphoneRepositoryServerImpl.COMMAND_FAILED);
        return CompletableFuture.completedFuture(result);
    }
}
