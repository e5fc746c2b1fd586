/*
 * A thenCompose step that turns an Optional file into a future of the firmware file. A present
 * value means a usable file already exists, so it is wrapped in a completed future with no network
 * call. An empty value starts a NetClient download, checked against the expected SHA-256 and with
 * no progress callback. The download is then passed through DownloadedFirmwareVerifierWithCleanup,
 * which moves it to the target path.
 */
package app.firmware;

import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class FirmwareFileFetcher implements Function {
    public final String downloadUrl;
    public final String downloadSha256;
    public final long expectedSize;
    public final File targetFile;
    public final String preferenceKey;
    public final FirmwareDTO firmwareDto;
    public final String address;

    public FirmwareFileFetcher(String downloadUrl, String downloadSha256, long expectedSize, File file, String preferenceKey, FirmwareDTO firmwareDTO, String address) {
        this.downloadUrl = downloadUrl;
        this.downloadSha256 = downloadSha256;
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
        long expectedSize = this.expectedSize;
        File file = this.targetFile;
        String preferenceKey = this.preferenceKey;
        FirmwareDTO firmwareDTO = this.firmwareDto;
        String address = this.address;
        // The Optional comes from the FirmwareDownloadTask in AutoUpgradeDownloadStarter.
        Optional optional = (Optional) value;
        // Returning a future from both branches lets thenCompose treat the cached and downloaded
        // cases alike.
        return optional.isPresent() ? CompletableFuture.completedFuture((File) optional.get()) : NetClient.getInstance().downloadFile(downloadUrl, downloadSha256, "SHA-256", null).thenApply(new DownloadedFirmwareVerifierWithCleanup(expectedSize, file, preferenceKey, downloadSha256, firmwareDTO, address));
    }
}
