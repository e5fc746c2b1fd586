/*
 * Performs the same size check, move and hash recording as DownloadedFirmwareVerifier, but inside
 * try/finally so the downloaded file is deleted whatever the outcome. FirmwareFileFetcher uses it
 * after a plain download. It returns the target file on success and tracks with first code 1.
 */
package app.firmware;

import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import app.executor.MelodyException;
import app.utils2.BleSupportChecker;
import app.track.AppTrackHelper;
import app.utils.FileUtils;

import java.io.File;
import java.util.function.Function;

public final class DownloadedFirmwareVerifierWithCleanup implements Function {
    public final long expectedSize;
    public final File targetFile;
    public final String preferenceKey;
    public final String expectedSha256;
    public final FirmwareDTO firmwareDto;
    public final String address;

    public DownloadedFirmwareVerifierWithCleanup(long expectedSize, File file, String preferenceKey, String expectedSha256, FirmwareDTO firmwareDTO, String address) {
        this.expectedSize = expectedSize;
        this.targetFile = file;
        this.preferenceKey = preferenceKey;
        this.expectedSha256 = expectedSha256;
        this.firmwareDto = firmwareDTO;
        this.address = address;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        long expectedSize = this.expectedSize;
        File file = this.targetFile;
        String preferenceKey = this.preferenceKey;
        String expectedSha256 = this.expectedSha256;
        FirmwareDTO firmwareDTO = this.firmwareDto;
        String address = this.address;
        File downloadedFile = (File) value;
        // Every exit, whether a size mismatch, a failed move or success, passes through the
        // finally block.
        try {
            if (expectedSize > 0) {
                long length = downloadedFile.length();
                if (expectedSize != length) {
                    throw MelodyException.newException("Failed to check the file size expect " + expectedSize + " but " + downloadedFile.length());
                }
            }
            // The test is written as a negation so that a failed move throws inside the try and
            // still reaches the cleanup.
            if (!FileUtils.moveFile(downloadedFile, file)) {
                throw MelodyException.newException("Failed to move the file " + preferenceKey);
            }
            // A server-supplied hash wins; the digest of the moved file is computed only when none
            // was given.
            String calculateHash = TextUtils.isEmpty(expectedSha256) ? FileUtils.getDigest(file, "SHA-256") : expectedSha256;
            BleSupportChecker.getPreferences("melody-model-firmware").edit().putString(preferenceKey, calculateHash).apply();
            // First code 1 here against 2 in DownloadedFirmwareVerifier is what tells the two
            // download paths apart in tracking.
            AppTrackHelper.trackFirmwareOta(firmwareDTO.getProductId(), address, EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(address)), 1, 3, "");
            return file;
        } finally {
            // After a successful move this deletes the old source path; after a failure it removes
            // the rejected download.
            FileUtils.delete(downloadedFile);
        }
    }
}
