/*
 * Receives the downloaded zip file from the previous stage and yields the unpacked target folder,
 * or fails. The hash stored under the resource name is what PopupFilesSupplier and
 * ResourceFileSupplier later compare a folder's digest against. The source zip and the temp folder
 * are deleted on every outcome.
 */
package download;

import app.executor.MelodyException;
import app.track.AppTrackHelper;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Unpacks a downloaded resource package into place through a temp directory, then records its url
 * and hash.
 */
public final class ZipFileDownloader implements Function {
    public final File targetFile;
    public final String name;
    public final String zipUrl;
    public final long startTime;

    public ZipFileDownloader(File targetFile, String name, String zipUrl, long startTime) {
        this.targetFile = targetFile;
        this.name = name;
        this.zipUrl = zipUrl;
        this.startTime = startTime;
    }

    @Override
    public final Object apply(Object obj) {
        File targetFile = this.targetFile;
        String name = this.name;
        String zipUrl = this.zipUrl;
        long startTime = this.startTime;
        File sourceFile = (File) obj;
        // A random UUID name keeps parallel unpacks out of each other's temp folders. Unpacking
        // apart from the target means a failed unzip does not write into the target.
        File tmp = new File(AppContext.context.getCacheDir(), UUID.randomUUID().toString());
        try {
            try (InputStream ins = new BufferedInputStream(new FileInputStream(sourceFile))) {
                // Both steps must succeed. If either returns false, the block falls through to the
                // exception at the end.
                if (FileUtils.unzip(ins, tmp) && FileUtils.moveFile(tmp, targetFile)) {
                    // Key name + ".zip" holds the url, and key name holds the hash of the moved
                    // folder, taken after the move.
                    BleSupportChecker.getPreferences("melody-model-download")
                            .edit()
                            .putString(name + ".zip", zipUrl)
                            .putString(name, FileUtils.getDigest(targetFile, "SHA-256"))
                            .apply();
                    // startTime must come from System.nanoTime. For example, a difference of
                    // 2,500,000,000 ns is tracked as 2500 ms.
                    AppTrackHelper.trackDownloadRes(name, sourceFile.length(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime));
                    return targetFile;
                }
            }
        } catch (Exception e) {
            Logger2.error("DownloadRepository", "downloadZipFile", e);
        } finally {
            // The finally block runs on success too, so the source zip is removed once unpacking
            // has been tried.
            FileUtils.delete(tmp);
            FileUtils.delete(sourceFile);
        }
        // Reached when unzip or move returns false and after a logged exception, so every failure
        // ends as one exception naming the resource.
        throw MelodyException.newException("Failed to download file " + name);
    }
}
