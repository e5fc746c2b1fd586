/*
 * Defines the hearing enhancement API: process-wide singleton access, entity storage and lookup by
 * address, LiveData streams for scan, restore, detection and enhancement state, and futures for
 * commands sent to the earphones. getInstance picks the implementation once per process: the main
 * process gets HearingEnhancementConstants and any other process gets
 * HearingEnhancementRepositoryClientImpl. Only buildKey and getUsageEarScanFuture have bodies
 * here, and getUsageEarScanFuture builds on the abstract queryEntity.
 */
package com.oplus.melody.model.repository.hearingenhance;

import androidx.lifecycle.LiveData;

import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.utils.AppContext;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class HearingEnhancementRepository extends LifecycleObserverBase {
    /**
     * Volatile, so the double-checked read in getInstance sees a fully constructed object
     * published by another thread.
     */
    public static volatile HearingEnhancementRepository instance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance is set.
     * The second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static HearingEnhancementRepository getInstance() {
        if (instance == null) {
            synchronized (HearingEnhancementRepository.class) {
                if (instance == null) {
                    // The process check runs only on first creation, so the choice holds for the
                    // life of the process.
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        instance = new HearingEnhancementConstants();
                    } else {
                        instance = new HearingEnhancementRepositoryClientImpl();
                    }
                }
            }
        }
        return instance;
    }

    public abstract void clearEntities(String address);

    public abstract CompletableFuture<SetCommandResult> fetchEarState(String address, int uid);

    public abstract List<HearingEnhancementEntity> getEntities(String address);

    public abstract byte[] getEarData(int uid);

    public abstract boolean hasEntity(String address);

    public abstract CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address);

    public abstract LiveData<Map<Integer, HearingEnhanceDataDTO>> observeDeviceEnhanceData();

    public abstract LiveData<Map<Integer, HearingEnhanceDataDTO>> observeEnhanceData();

    public abstract LiveData<EarScanResultDTO> observeEarScanResult();

    /** The earphones' ear scan progress, for every address. */
    public abstract LiveData<EarScanStatusDTO> observeEarScanStatus();

    public abstract LiveData<EarScanStatusDTO> observeEarRestoreState();

    public abstract LiveData<List<HearingEnhancementEntity>> observeEntities(String address);

    public abstract LiveData<HearingEnhancementEntity> observeEntity();

    public abstract LiveData<EarScanStatusDTO> observeHearingStatus();

    public abstract void refresh();

    public abstract void release();

    public abstract CompletableFuture<HearingEnhancementEntity> queryEntity(String address);

    public abstract void saveDetectInfo(String address, int detectMode, ArrayList<HearingDetectInfoDTO> resultList);

    public abstract void saveEarScanData(String address, int uid, byte[] scanData);

    public abstract void saveEntity(HearingEnhancementEntity entity);

    public abstract CompletableFuture<SetCommandResult> sendCommand(String address, int commandId, int value);

    public abstract void setDeviceName(String address, String deviceName);

    public abstract CompletableFuture<SetCommandResult> sendEarScanData(String address, int commandId, int uid, byte[] scanData);

    public abstract CompletableFuture<SetCommandResult> sendEarRestoreData(String address, ArrayList<EarRestoreDataDTO> resultList);

    public abstract CompletableFuture<SetCommandResult> setHearingEnabled(String address, boolean enabled);

    public abstract CompletableFuture<SetCommandResult> startDetecting(String address, HearingDetectInfoDTO detectInfoDTO);

    public abstract CompletableFuture<SetCommandResult> startHearingDetect(String address, int commandId, int mode, String value, List<HearingDetectInfoDTO> detectInfoList);

    public abstract CompletableFuture<Integer> saveEntities(ArrayList<HearingEnhancementEntity> entities);

    public abstract void reset();

    public abstract void deleteByAddress(String address);

    public abstract CompletableFuture<HearingEnhancementEntity> findEntity(String address);

    /**
     * Joins address and uid with an underscore, so "dev" and 2 give "dev_2". A null address
     * becomes the text "null" rather than throwing.
     */
    public String buildKey(String address, int uid) {
        return address + "_" + uid;
    }

    public abstract boolean isDeviceSupported(String address);

    /** The ear scan data of the address's usage entity (the one queryEntity loads), or null. */
    public CompletableFuture<byte[]> getUsageEarScanFuture(String address) {
        // If queryEntity's future fails, the future from thenApply fails with the same cause and
        // the lambda never runs.
        return queryEntity(address).thenApply(entity -> entity == null || entity.getData() == null ? null : entity.getData().getEarScanData());
    }

    public abstract void init();
}
