/*
 * Serves download requests for model packages and dress resources, either as direct method calls
 * or as messages routed by handleMessage, and answers each with a CompletableFuture. Dress files
 * and resources are grouped in the cache map, where ConcurrentHashMap.compute keeps or replaces
 * the entry for a key atomically, so concurrent requests for one key see a single CacheEntry.
 * Zen-mode resources go through a path check, an asynchronous local lookup, recovery of lookup
 * failures, then an optional download. Remote model archives are reused when both hashes stored in
 * the melody-model-download preferences still match.
 */
package download;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.bluetooth.state.ActivityResultHandler;
import app.common2.LogHelper;
import app.executor.MelodyException;
import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;
import util.ContextUtils;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.zenmode.MessageZenModeCallback;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class DressRepository extends DownloadRepository {
   /**
    * Keyed by filePath in downloadDressFile and message 7005, and by productId in
    * downloadResource, so both kinds of request share one key space.
    */
   public final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

   @Override
   public CompletableFuture<File> downloadDressFile(final String filePath, final String url, final String expectedSha256) {
      return this.cache.compute(filePath, new EntryRefresher(this, filePath, url, expectedSha256)).future;
   }

   @Override
   public CompletableFuture<File> downloadZenModeResource(final String dirName, final String url, final String fileSha256, final String fileName, final String expectedSha256, final ZenModeCallback zenModeCallback) {
      // Taken before any checks, so the duration the finalizer reports on success also covers the
      // path check and the local lookup.
      long startNanos = System.nanoTime();
      String resourcePath = LogHelper.buildDestName(expectedSha256, fileName);
      Logger2.debug("DownloadRepository", "downloadDressResourceFile: dirName=" + dirName + ", destName=" + resourcePath + ", fileSha256=" + fileSha256);
      File baseDir = new File(AppContext.context.getFilesDir(), "melody-model-dress");
      File parent = new File(baseDir, dirName);
      File target = new File(parent, resourcePath);
      // Both the parent directory and the final file must resolve inside the base directory. A
      // dirName such as "../x" resolves outside it and gets a failed future instead of a thrown
      // exception.
      if (!isWithinDir(baseDir, parent) || !isWithinDir(baseDir, target)) {
         CompletableFuture<File> future = new CompletableFuture<>();
         future.completeExceptionally(MelodyException.newException("Invalid resource path " + dirName + "|" + resourcePath));
         return future;
      }
      // In the finalizer, logName (dirName|expectedSha256) is the preference key that receives
      // fileSha256, and result (dirName|resourcePath) is the key that receives the file's hash.
      // result is also the name DressFileDownloader logs.
      final String logName = dirName + "|" + expectedSha256;
      final String result = dirName + "|" + resourcePath;
      // No executor is given, so the lookup runs on the common ForkJoinPool. exceptionally
      // recovers a lookup failure into a normal value, so the compose step still runs and can
      // download.
      return CompletableFuture.supplyAsync(
                      new DressResourceFileSupplier(expectedSha256, resourcePath, logName, result, parent, fileSha256, target)
              ).exceptionally(new FileContentFunction(target, 0))
              .thenCompose(new DressFileDownloader(result, url, fileSha256, zenModeCallback, target, logName, dirName, startNanos));
   }

   @Override
   public CompletableFuture<File> downloadRemoteFile(String modelId, String url, String sha256, ZenModeCallback zenModeRepository) {
      // Both inputs are required because the hash both verifies the download and is compared with
      // the stored archive hash.
      if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sha256)) {
         CompletableFuture<File> future = new CompletableFuture<>();
         future.completeExceptionally(MelodyException.newException(modelId + " url or fileSha256 is null"));
         return future;
      }

      long startNanos = System.nanoTime();
      File modelDir = DownloadRepository.getModelDir(modelId);
      SharedPreferences prefs = BleSupportChecker.getPreferences("melody-model-download");

      // Reuse needs two matches: the stored "<modelId>.zip" value must equal the requested sha256,
      // and the stored "<modelId>" value must equal a fresh SHA-256 digest of the unpacked
      // directory. If only the first matches, the directory is deleted and downloaded again. For
      // example, a file changed inside it after unpacking alters the digest and forces the delete.
      if (modelDir.isDirectory() && TextUtils.equals(prefs.getString(modelId + ".zip", null), sha256)) {
         if (TextUtils.equals(prefs.getString(modelId, null), FileUtils.getDigest(modelDir, "SHA-256"))) {
            return CompletableFuture.completedFuture(modelDir);
         }
         FileUtils.delete(modelDir);
      }

      // ZipFileDownloader receives the verified download together with modelDir, modelId, the hash
      // and the start time.
      return NetClient.getInstance()
              .downloadFile(url, sha256, "SHA-256", zenModeRepository)
              .thenApply(new ZipFileDownloader(modelDir, modelId, sha256, startNanos));
   }

   @Override
   public boolean handleMessage(Message msg) {
      // Each case reads string, int or boolean extras named arg1 to arg5 and passes them in order,
      // by position, to the matching download method, then hands the resulting future to
      // replyWithFuture. Any other code returns false.
      Bundle data = msg.getData();
      MessengerServerHelper server = MessengerServerHelper.INSTANCE;

      switch (msg.what) {
         case 7001:
            String modelId = data.getString("arg1");
            String url = data.getString("arg2");
            String expectedSha256 = data.getString("arg3");
            // Messages 7001 and 7003 pass a callback built from the incoming message into the
            // download.
            MessageZenModeCallback cbFor7001 = new MessageZenModeCallback(msg);
            server.replyWithFuture(msg, downloadRemoteFile(modelId, url, expectedSha256, cbFor7001));
            return true;

         case 7002:
            String productId = data.getString("arg1");
            String versionDirPath = data.getString("arg2");
            int versionCode = data.getInt("arg3");
            server.replyWithFuture(msg, downloadFetchResource(productId, versionDirPath, versionCode));
            return true;

         case 7003:
            String dirName = data.getString("arg1");
            String sizeStr = data.getString("arg2");
            String packageName = data.getString("arg3");
            String expectedSha256_7003 = data.getString("arg4");
            String productIdResource = data.getString("arg5");
            MessageZenModeCallback cbFor7003 = new MessageZenModeCallback(msg);
            server.replyWithFuture(msg, downloadZenModeResource(dirName, sizeStr, packageName, expectedSha256_7003, productIdResource, cbFor7003));
            return true;

         case 7004:
            String downloadUrl = data.getString("arg1");
            String sha256 = data.getString("arg2");
            int versionCode_7004 = data.getInt("arg3");
            String outputPath = data.getString("arg4");
            boolean ignoreExpiry = data.getBoolean("arg5");
            server.replyWithFuture(msg, downloadResource(downloadUrl, sha256, versionCode_7004, outputPath, ignoreExpiry));
            return true;

         case 7005:
            String filePath = data.getString("arg1");
            String url_7005 = data.getString("arg2");
            String sha256_7005 = data.getString("arg3");
            // Same path as downloadDressFile, with the cache lookup written inline.
            CacheEntry entry = cache.compute(filePath, new EntryRefresher(this, filePath, url_7005, sha256_7005));
            server.replyWithFuture(msg, entry.future);
            return true;

         default:
            return false;
      }
   }

   @Override
   public CompletableFuture<File> downloadResource(String productId, String process, int color, String dirName, final boolean ignoreExpiry) {
      return this.cache.compute(productId, new DownloadTaskFactory(this, ignoreExpiry, dirName, productId, process, color)).future;
   }

   /**
    * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
    * separator stops a sibling such as /data/dress-old from matching the base /data/dress. An
    * IOException while resolving counts as outside.
    */
   private static boolean isWithinDir(File baseDir, File file) {
      try {
         String basePath = baseDir.getCanonicalPath();
         String filePath = file.getCanonicalPath();
         return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
      } catch (IOException e) {
         return false;
      }
   }

   /**
    * Runs the resource lookup on the IO executor, then passes its result to DressResourceChecker
    * together with the model id read from the app context.
    */
   public CompletableFuture<File> downloadFetchResource(final String displayName, final String outputPath, final int color) {
      String modelId = ContextUtils.getModelId(AppContext.context);
      CompletableFuture future = CompletableFuture.supplyAsync(new ResourceFileSupplier(displayName, 0), ThreadPools.IoExecutorHolder.executor);
      return future.thenCompose(new DressResourceChecker(this, outputPath, modelId, color, displayName, 0));
   }

   /**
    * Holds one shared future for a cache key and the moment after which it may count as stale.
    */
   public static final class CacheEntry {
      public final CompletableFuture<File> future;
      public final long expiryNanos;

      public CacheEntry(CompletableFuture<File> future, String key) {
         // The stored future is the one returned by whenComplete, so callers get a future that
         // completes only after the ActivityResultHandler callback has run.
         this.future = future.whenComplete(new ActivityResultHandler(key, 3));
         // Expiry is 30 minutes after construction, measured on the monotonic nanoTime clock.
         this.expiryNanos = System.nanoTime() + TimeUnit.MINUTES.toNanos(30L);
      }

      /**
       * A future that failed is always expired, whatever ignoreExpiry says. A pending or
       * successful future expires only when ignoreExpiry is false and 30 minutes have passed. The
       * subtraction keeps the test correct if nanoTime wraps. For example, a check 31 minutes
       * after creation gives a difference of one minute in nanoseconds, which is positive, so the
       * entry is expired.
       */
      public boolean isExpired(boolean ignoreExpiry) {
         boolean expired;
         if (this.future.isCompletedExceptionally()) {
            expired = true;
         } else {
            expired = ignoreExpiry ? false : System.nanoTime() - this.expiryNanos > 0L;
         }

         return expired;
      }
   }
}
