/*
 * Thin view model over the earphone and hearing enhancement repositories: most methods forward
 * straight to a singleton repository and return its LiveData or CompletableFuture untouched. The
 * public address fields are filled in from outside. Within this class only deviceAddress is read,
 * by isEarScanSupported and so by deleteHearingEnhance. Two LiveData getters derive per-address
 * views of the earphone record, and setEarRestoreData is the one method that builds a payload
 * itself.
 */
package app.hearing2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import activity.BaseViewModel;
import app.config2.ProductInfo;
import app.executor.ThreadPools;
import app.melody.equalizer.MainThreadTask;
import app.utils.FeatureSupportUtils;
import guide.EarphoneMapper;
import app.common2.LogHelper;
import melody.whitelist.WhiteListRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Hearing Aids ViewModel
 */
public final class HearingEnhancementViewModel extends BaseViewModel {

    public int deviceId;
    public String sessionAddress;
    /**
     * Whitelist key for feature lookups; methods that take a deviceAddress parameter shadow this
     * field.
     */
    public String deviceAddress;
    /**
     * Address the fragments pass when sending ear scan commands and saving scan results.
     */
    public String earAddress;

    public LiveData<EarStatusDTO> getEarStatus(String address) {
        // The inner distinctUntilChanged drops repeated earphone records and the outer one drops
        // repeated mapped statuses. An update that changes other parts of the record but leaves
        // the ear status equal therefore reaches no observer.
        return Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)),
                dto -> (EarStatusDTO) EarphoneMapper.earStatusMapper.apply(dto)));
    }

    public LiveData<Integer> getStatusLiveData(String address) {
        // Same pipeline as getEarStatus, mapping each record to an Integer through
        // connectionStateMapper.
        return Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)),
                dto -> (Integer) EarphoneMapper.connectionStateMapper.apply(dto)));
    }

    public CompletableFuture<SetCommandResult> setEarScanMode(String address, int earMode) {
        // Forwards to fetchEarState; startHearingEnhancementDetection goes through here too, so
        // both send the same command.
        return HearingEnhancementRepository.getInstance().fetchEarState(address, earMode);
    }

    /** Puts the earphones in hearing detection mode (1) once the ear scan is done; 0 leaves it. */
    public CompletableFuture<SetCommandResult> startHearingEnhancementDetection(String address, int mode) {
        return setEarScanMode(address, mode);
    }

    /** The earphones' ear scan progress, for every address (EarScanFragment filters its own). */
    public LiveData<EarScanStatusDTO> getEarScanStatus() {
        return HearingEnhancementRepository.getInstance().observeEarScanStatus();
    }

    /** The measurement that ends an ear scan. */
    public LiveData<EarScanResultDTO> getEarScanResult() {
        return HearingEnhancementRepository.getInstance().observeEarScanResult();
    }

    public LiveData<HearingEnhancementEntity> getEnhancementEntity() {
        return HearingEnhancementRepository.getInstance().observeEntity();
    }

    public CompletableFuture<SetCommandResult> startEarScan(String address, int ear, int mode) {
        // The ear and mode arguments go straight to sendCommand; HearingEnhancementClickListener
        // sends 0 and 0 when a scan is stopped.
        return HearingEnhancementRepository.getInstance().sendCommand(address, ear, mode);
    }

    public CompletableFuture<SetCommandResult> setHearingEnhanceData(String address, int ear, int type, byte[] enhanceData) {
        return HearingEnhancementRepository.getInstance().sendEarScanData(address, ear, type, enhanceData);
    }

    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getHearingEnhanceData() {
        return HearingEnhancementRepository.getInstance().observeEnhanceData();
    }

    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getAllHearingEnhanceData() {
        return HearingEnhancementRepository.getInstance().observeDeviceEnhanceData();
    }

    public CompletableFuture<List<HearingEnhancementEntity>> getHearingEnhancements(String deviceAddress) {
        return HearingEnhancementRepository.getInstance().loadEntities(deviceAddress);
    }

    public void setDetectInfo(String deviceAddress, int deviceType, ArrayList<HearingDetectInfoDTO> infoDTOList) {
        HearingEnhancementRepository.getInstance().saveDetectInfo(deviceAddress, deviceType, infoDTOList);
    }

    /** Has the repository read the address's enhancement entity again. */
    public void updateEnhanceEntity(String address) {
        HearingEnhancementRepository.getInstance().queryEntity(address);
    }

    public void stopHearingTask() {
        // Paired with startHearingTask, which calls reset on the same repository.
        HearingEnhancementRepository.getInstance().release();
    }

    public void saveEntityAsync(HearingEnhancementEntity entity) {
        // The holder's executor is cast to ThreadPoolExecutor, so it must be one. The entity is
        // handed to a MainThreadTask that runs on that IO pool rather than on the caller's thread.
        Executor executor = ThreadPools.IoExecutorHolder.executor;
        ((ThreadPoolExecutor) executor).execute(new MainThreadTask(entity, 9));
    }

    public boolean isEarScanSupported() {
        ProductInfo productInfo = WhiteListRepository.getInstance().getByName(deviceAddress);
        // A device with no whitelist entry for deviceAddress counts as unsupported.
        if (productInfo != null) {
            return FeatureSupportUtils.isSupported(productInfo.getFunction().getEarScan());
        }
        return false;
    }

    public void deleteHearingEnhance(String deviceAddress) {
        // Entities for the address are cleared in every case. The extra delete by address runs
        // only when the device in the deviceAddress field supports ear scan, and that field may
        // differ from the parameter.
        removeEnhanceData(deviceAddress);
        if (isEarScanSupported()) {
            HearingEnhancementRepository.getInstance().deleteByAddress(deviceAddress);
        }
    }

    public void removeEnhanceData(String deviceAddress) {
        HearingEnhancementRepository.getInstance().clearEntities(deviceAddress);
    }

    public void startHearingTask() {
        HearingEnhancementRepository.getInstance().reset();
    }

    public void setEarScanData(String deviceAddress, int ear, byte[] earScanResult) {
        HearingEnhancementRepository.getInstance().saveEarScanData(deviceAddress, ear, earScanResult);
    }

    public CompletableFuture<SetCommandResult> setHearingDetectInfo(String deviceAddress, int mode,
                                                                    int mode2, String headSet, List<HearingDetectInfoDTO> infoDTOList) {
        return HearingEnhancementRepository.getInstance().startHearingDetect(
                deviceAddress, mode, mode2, headSet, infoDTOList);
    }

    public CompletableFuture<SetCommandResult> setEarRestoreData(String deviceAddress, int ear) {
        LogHelper.appendAndLog(new StringBuilder("setEarRestoreData, desId =" + ear + ";address = "), deviceAddress,
                "HearingEnhancementViewModel");
        // Only positive ids are sent; 0 or a negative id returns an already completed future
        // holding a default SetCommandResult, without touching the repository.
        if (ear > 0) {
            ArrayList<EarRestoreDataDTO> dataDTOList = new ArrayList<>();
            byte[] bArr = new byte[1];
            // The id is narrowed to one byte: 2 is sent as 2, but 300 becomes 44 and 200 becomes
            // -56.
            bArr[0] = (byte) ear;
            // The list always holds exactly one record carrying that byte.
            dataDTOList.add(new EarRestoreDataDTO(1, 1, bArr));
            return HearingEnhancementRepository.getInstance().sendEarRestoreData(deviceAddress, dataDTOList);
        }
        return CompletableFuture.completedFuture(new SetCommandResult());
    }
}
