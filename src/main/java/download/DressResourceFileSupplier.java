/*
 * Decides whether a previously downloaded dress zip may be reused, using values kept in the
 * "melody-model-dress" preferences. It first moves the stored path and hash from their old keys to
 * the current ones. It then deletes the zip unless three things hold: the unpacked folder exists,
 * the stored path equals the expected path, and the stored hash equals the zip's current SHA-256.
 * The zip File is returned either way, so the caller tells reuse from re-download by whether the
 * file still exists.
 */
package download;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.utils.FileUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import java.io.File;
import java.util.function.Supplier;

public final class DressResourceFileSupplier implements Supplier {
    public final String oldPathKey;
    public final String oldShaKey;
    public final String pathKey;
    public final String shaKey;
    public final File resourceDir;
    public final String expectedPath;
    public final File zipFile;

    public DressResourceFileSupplier(String oldPathKey, String oldShaKey, String pathKey, String shaKey, File resourceDir, String expectedPath, File zipFile) {
        this.oldPathKey = oldPathKey;
        this.oldShaKey = oldShaKey;
        this.pathKey = pathKey;
        this.shaKey = shaKey;
        this.resourceDir = resourceDir;
        this.expectedPath = expectedPath;
        this.zipFile = zipFile;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String oldPathKey = this.oldPathKey;
        String oldShaKey = this.oldShaKey;
        String pathKey = this.pathKey;
        String shaKey = this.shaKey;
        File resourceDir = this.resourceDir;
        String expectedPath = this.expectedPath;
        File zipFile = this.zipFile;

        SharedPreferences values = BleSupportChecker.getPreferences("melody-model-dress");
        // Move values stored under the old keys to the current keys
        if (values.contains(oldPathKey) && values.contains(oldShaKey)) {
            // The move happens only when both old keys exist, and both old keys are removed in the
            // same edit. A single old key on its own is left in place.
            values.edit().putString(pathKey, values.getString(oldPathKey, null)).putString(shaKey, values.getString(oldShaKey, null)).remove(oldPathKey).remove(oldShaKey).apply();
        }
        // Any one failing check is enough to delete: a missing folder, a stored path other than
        // expectedPath, or a stored hash that differs from the zip's digest.
        if (!resourceDir.isDirectory() || !TextUtils.equals(values.getString(pathKey, null), expectedPath) || !TextUtils.equals(values.getString(shaKey, null), FileUtils.getDigest(zipFile, "SHA-256"))) {
            Logger2.debug("DownloadRepository", "downloadDressResourceFile: delete " + shaKey);
            FileUtils.delete(zipFile);
        } else {
            Logger2.info("DownloadRepository", "downloadDressResourceFile: cache " + shaKey);
        }
        return zipFile;
    }
}
