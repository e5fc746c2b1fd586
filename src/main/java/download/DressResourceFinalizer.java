/*
 * Finishes a verified dress-resource download and serves as the thenApply step after
 * NetClient.downloadFile. It copies the downloaded file to its target and records hashes in the
 * melody-model-dress preferences. It then reports size and elapsed time, deletes the downloaded
 * copy and returns the target.
 */
package download;

import android.text.TextUtils;

import app.executor.MelodyException;
import app.track.AppTrackHelper;
import app.utils.FileUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class DressResourceFinalizer implements Function {
   public final File file;
   public final String sha256;
   public final String sha256Key;
   public final String resourceKey;
   public final String reportName;
   public final long startNanos;

   @Override
   public final Object apply(Object obj) {
      final File file = this.file;
      final String sha256 = this.sha256;
      final String sha256Key = this.sha256Key;
      final String resourceKey = this.resourceKey;
      final String reportName = this.reportName;
      final long startNanos = this.startNanos;
      File file2 = (File) obj;
      // A failed copy throws, which completes the returned stage exceptionally. In that case the
      // downloaded file stays in place and no preferences are written.
      if (!FileUtils.copyFile(file2, file)) {
         throw MelodyException.newException("Failed to downloadResourceFile file " + resourceKey);
      } else {
         String sha256Fileupdate = sha256;
         // With no expected hash, the stored file hash is computed from the copied target instead.
         if (TextUtils.isEmpty(sha256)) {
            sha256Fileupdate = FileUtils.getDigest(file, "SHA-256");
         }

         BleSupportChecker.getPreferences("melody-model-dress").edit().putString(sha256Key, sha256).putString(resourceKey, sha256Fileupdate).apply();
         Logger2.debug("DownloadRepository", "downloadDressResourceFile: success " + resourceKey);

         // The length is read before the delete below, since File.length of a deleted file is
         // zero.
         long fileLength = file2.length();
         long costMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
         AppTrackHelper.trackDownloadRes(reportName, fileLength, costMillis);

         FileUtils.delete(file2);
         return file;
      }
   }

   public DressResourceFinalizer(final File file, final String sha256, final String sha256Key, final String resourceKey, final String reportName, final long startNanos) {
      this.file = file;
      this.sha256 = sha256;
      this.sha256Key = sha256Key;
      this.resourceKey = resourceKey;
      this.reportName = reportName;
      this.startNanos = startNanos;
   }
}
