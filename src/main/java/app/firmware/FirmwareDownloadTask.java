/*
 * Runs as a Supplier, so a CompletableFuture can run it. get makes the cheap checks first, whether
 * the file exists and its size. It hashes the whole file last and returns an empty Optional at the
 * first failed check.
 */
package app.firmware;

import android.text.TextUtils;

import app.utils.FileUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import java.io.File;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Looks for a firmware file downloaded before: it is reused when it has the expected size and still
 * hashes to the SHA-256 stored under its name (and to the expected one, when given). Source 0 is a
 * manual upgrade, 1 an automatic one.
 */
public final class FirmwareDownloadTask implements Supplier<Optional<File>> {
    private final String name;
    private final String expectedSha256;
    private final File file;
    private final long expectedSize;
    private final int source;

    public FirmwareDownloadTask(String name, String expectedSha256, File file, long expectedSize, int source) {
        this.name = name;
        this.expectedSha256 = expectedSha256;
        this.file = file;
        this.expectedSize = expectedSize;
        this.source = source;
    }

    @Override
    public Optional<File> get() {
        // An expectedSize of 0 or less skips the size check, so 0 accepts a file of any length.
        if (!this.file.isFile() || (this.expectedSize > 0 && this.file.length() != this.expectedSize)) {
            return Optional.empty();
        }
        String stored = BleSupportChecker.getPreferences("melody-model-firmware").getString(this.name, null);
        // No stored digest means the file was never recorded and is not reused. An empty
        // expectedSha256 skips only the comparison with the expected value. Hex case is ignored in
        // both comparisons.
        if (stored == null || (!TextUtils.isEmpty(this.expectedSha256) && !stored.equalsIgnoreCase(this.expectedSha256))
                || !stored.equalsIgnoreCase(FileUtils.getDigest(this.file, "SHA-256"))) {
            return Optional.empty();
        }
        Logger2.d("FirmwareRepository", "reuse the downloaded " + this.name + " source=" + this.source);
        return Optional.of(this.file);
    }
}
