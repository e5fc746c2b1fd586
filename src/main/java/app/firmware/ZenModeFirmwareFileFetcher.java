/*
 * Performs the same role as FirmwareFileFetcher for the zen-mode path. A present Optional is
 * returned at once as a completed future. Otherwise the file is downloaded with a ZenModeCallback
 * passed to NetClient, checked against the expected SHA-256, and handed to
 * DownloadedFirmwareVerifier. That verifier leaves the downloaded file in place when a check fails
 * and tracks with first code 2.
 */
package app.firmware;

import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class ZenModeFirmwareFileFetcher implements Function {
    public final String downloadUrl;
    public final String downloadSha256;
    /**
     * Although the field is named zenModeRepository, it holds the ZenModeCallback given to
     * downloadFile as its last argument.
     */
    public final ZenModeCallback zenModeRepository;
    public final long expectedSize;
    public final File targetFile;
    public final String preferenceKey;
    public final FirmwareDTO firmwareDto;
    public final String address;

    public ZenModeFirmwareFileFetcher(String downloadUrl, String downloadSha256, ZenModeCallback zenModeCallback, long expectedSize, File file, String preferenceKey, FirmwareDTO firmwareDTO, String address) {
        this.downloadUrl = downloadUrl;
        this.downloadSha256 = downloadSha256;
        this.zenModeRepository = zenModeCallback;
        this.expectedSize = expectedSize;
        this.targetFile = file;
        this.preferenceKey = preferenceKey;
        this.firmwareDto = firmwareDTO;
        this.address = address;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        String downloadUrl = this.downloadUrl;
        String downloadSha256 = this.downloadSha256;
        ZenModeCallback zenModeCallback = this.zenModeRepository;
        long expectedSize = this.expectedSize;
        File file = this.targetFile;
        String preferenceKey = this.preferenceKey;
        FirmwareDTO firmwareDTO = this.firmwareDto;
        String address = this.address;
        // A present value means a usable local file already exists, so no download or verification
        // takes place.
        Optional optional = (Optional) value;
        // Both branches return a future, so the caller's thenCompose receives the File either way.
        return optional.isPresent() ? CompletableFuture.completedFuture((File) optional.get()) : NetClient.getInstance().downloadFile(downloadUrl, downloadSha256, "SHA-256", zenModeCallback).thenApply(new DownloadedFirmwareVerifier(expectedSize, file, preferenceKey, downloadSha256, firmwareDTO, address));
    }
}
