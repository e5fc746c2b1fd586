/*
 * Checks a freshly downloaded file, moves it to its target path, stores its SHA-256 under the
 * preference key and returns the target file. It serves as the verification step for
 * ZenModeFirmwareFileFetcher. Unlike DownloadedFirmwareVerifierWithCleanup, it never deletes the
 * downloaded file when a check fails, and it tracks with first code 2 rather than 1.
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

public final class DownloadedFirmwareVerifier implements Function {
    public final long expectedSize;
    public final File targetFile;
    public final String preferenceKey;
    public final String expectedSha256;
    public final FirmwareDTO firmwareDto;
    public final String address;

    public DownloadedFirmwareVerifier(long expectedSize, File file, String preferenceKey, String expectedSha256, FirmwareDTO firmwareDTO, String address) {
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
        // The size is checked only when a positive size is expected. For example, an expected 1024
        // against a 1000-byte file throws, while an expected 0 skips the check.
        if (expectedSize > 0) {
            long length = downloadedFile.length();
            if (expectedSize != length) {
                throw MelodyException.newException("Failed to check the file size expect " + expectedSize + " but " + downloadedFile.length());
            }
        }
        // The hash is stored only after a successful move, so a failed move leaves the preference
        // unchanged.
        if (FileUtils.moveFile(downloadedFile, file)) {
            // A hash given by the server is stored as-is. Only when it is empty is the digest
            // computed from the moved file.
            String calculateHash = TextUtils.isEmpty(expectedSha256) ? FileUtils.getDigest(file, "SHA-256") : expectedSha256;
            // The preference key is the firmware name, so a later download of the same name
            // overwrites the stored hash.
            BleSupportChecker.getPreferences("melody-model-firmware").edit().putString(preferenceKey, calculateHash).apply();
            AppTrackHelper.trackFirmwareOta(firmwareDTO.getProductId(), address, EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(address)), 2, 3, "");
            return file;
        }
        // On a failed move the downloaded file is left where it is.
        throw MelodyException.newException("Failed to move the file " + preferenceKey);
    }
}
