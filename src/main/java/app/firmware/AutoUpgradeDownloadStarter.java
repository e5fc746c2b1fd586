/*
 * Checks whether a fetched firmware description is newer than what the earphone reports and, if
 * so, claims the shared upgrade state and starts getting the firmware file. apply takes a
 * FirmwareDTO and compares its software version with the version from the device's version list.
 * It then moves the FirmwareStateHolder from targetStatus to 1 by compare-and-set, records a
 * tracking event and builds an asynchronous chain. In that chain a FirmwareDownloadTask supplies
 * an Optional, and FirmwareFileFetcher either reuses the file in it or downloads and verifies a
 * new one. Rejections are thrown as MelodyException before any download begins.
 */
package app.firmware;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import common.CommonUtils;
import app.executor.MelodyException;
import app.common2.LogHelper;
import app.common2.StringUtils;
import app.track.AppTrackHelper;
import app.utils.AppContext;
import app.utils.Logger2;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * A Function from a FirmwareDTO to a CompletableFuture of the firmware File. All other inputs are
 * captured by the constructor.
 */
public final class AutoUpgradeDownloadStarter implements Function {
    public final FirmwareRepository repository;
    public final String address;
    public final EarphoneDTO earphoneDto;
    public final FirmwareStateHolder upgradeStatus;
    /**
     * The status the holder must currently have for this run to claim it; only then is it swapped
     * to 1.
     */
    public final int targetStatus;

    public AutoUpgradeDownloadStarter(FirmwareRepository firmwareRepository, String address, EarphoneDTO earphoneDTO, FirmwareStateHolder firmwareStateHolder, int targetStatus) {
        this.repository = firmwareRepository;
        this.address = address;
        this.earphoneDto = earphoneDTO;
        this.upgradeStatus = firmwareStateHolder;
        this.targetStatus = targetStatus;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        FirmwareRepository firmwareRepository = this.repository;
        String address = this.address;
        EarphoneDTO earphoneDTO = this.earphoneDto;
        FirmwareStateHolder firmwareStateHolder = this.upgradeStatus;
        int targetStatus = this.targetStatus;
        FirmwareDTO firmwareDTO = (FirmwareDTO) value;
        Objects.requireNonNull(firmwareRepository);
        String softwareVersion = firmwareDTO.getSoftwareVersion();
        String version = EarphoneHelper.getSoftwareVersion(address, earphoneDTO.getDeviceVersionList());
        // A result of zero or less means the offered version is not newer. For example, an offered
        // version equal to the installed one gives 0 and throws with code 304, so neither the
        // status nor any file is touched.
        if (CommonUtils.compareVersion(softwareVersion, version) <= 0) {
            throw MelodyException.newExceptionWithCode("startAutoUpgradeInner: not modified new=" + softwareVersion + " old=" + version, HttpURLConnection.HTTP_NOT_MODIFIED);
        } else if (!firmwareStateHolder.compareAndSetStatus(targetStatus, 1)) {
            throw MelodyException.newException(LogHelper.concatInt("startAutoUpgradeInner autoOTA expect status ", targetStatus, " but ") + firmwareStateHolder.getStatus());
        } else {
            // The earphone is read again from the repository for tracking; if it is gone, tracking
            // is skipped but the download still goes ahead.
            EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
            if (earphone != null) {
                AppTrackHelper.trackFirmwareOta(earphone.getProductId(), earphone.getMacAddress(), EarphoneHelper.getVersion(earphone), 1, 2, "");
            }
            Logger2.info("FirmwareRepository", LogHelper.concatString("startAutoUpgradeInner download ", softwareVersion, " for ") + Logger2.maskAddress(address));
            long downloadSize = firmwareDTO.getDownloadSize();
            String downloadUrl = firmwareDTO.getDownloadUrl();
            String name = firmwareDTO.getName();
            String downloadSha256 = firmwareDTO.getDownloadSha256();
            // The target path is files dir/melody-model-firmware/<productId>/<firmware name>, and
            // the verifier moves the download there.
            File file = new File(AppContext.context.getFilesDir(), StringUtils.toBuilder("melody-model-firmware").append(File.separator).append(firmwareDTO.getProductId()).toString());
            File firmwareFile = new File(file, name);
            // supplyAsync with no executor runs the task on the common ForkJoin pool. thenCompose
            // flattens the fetcher's future, so the result is a File rather than a nested future.
            return CompletableFuture.supplyAsync(new FirmwareDownloadTask(name, downloadSha256, firmwareFile, downloadSize, 1)).thenCompose(new FirmwareFileFetcher(downloadUrl, downloadSha256, downloadSize, firmwareFile, name, firmwareDTO, address));
        }
    }
}
