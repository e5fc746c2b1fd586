/*
 * Supplies the compose step of the dress-resource chain. It takes the file produced by the earlier
 * local-lookup stage and either passes that file straight through or downloads the resource and
 * hands the download to DressResourceFinalizer. All inputs come in through the constructor, so one
 * instance serves one request.
 */
package download;

import app.utils.Logger2;

import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DressFileDownloader implements Function {
   public final String resourceKey;
   public final String url;
   public final String sha256;
   public final ZenModeCallback zenModeRepository;
   public final File targetFile;
   public final String entryKey;
   public final String dirName;
   public final long startNanos;

   @Override
   public final Object apply(Object obj) {
      String resourceKey = this.resourceKey;
      String url = this.url;
      String sha256 = this.sha256;
      ZenModeCallback zenModeRepository = this.zenModeRepository;
      File targetFile = this.targetFile;
      String entryKey = this.entryKey;
      String dirName = this.dirName;
      long startNanos = this.startNanos;
      File file = (File) obj;

      CompletableFuture<File> future;
      // An existing regular file counts as already in place and is returned as an
      // already-completed future with no network call. A directory or a missing path falls through
      // to the download.
      if (file.isFile()) {
         future = CompletableFuture.completedFuture(file);
      } else {
         Logger2.debug("DownloadRepository", "downloadDressResourceFile: start " + resourceKey);
         // The download is checked against sha256 with the SHA-256 algorithm. The finalizer then
         // copies it to targetFile and records its hashes under entryKey and resourceKey.
         future = NetClient.getInstance().downloadFile(url, sha256, "SHA-256", zenModeRepository)
                 .thenApply(new DressResourceFinalizer(targetFile, sha256, entryKey, resourceKey, dirName, startNanos));
      }

      return future;
   }

   public DressFileDownloader(String resourceKey, String url, String sha256, ZenModeCallback zenModeRepository, File targetFile, String entryKey, String dirName, long startNanos) {
      this.resourceKey = resourceKey;
      this.url = url;
      this.sha256 = sha256;
      this.zenModeRepository = zenModeRepository;
      this.targetFile = targetFile;
      this.entryKey = entryKey;
      this.dirName = dirName;
      this.startNanos = startNanos;
   }
}
