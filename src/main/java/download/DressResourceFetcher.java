/*
 * Continues a fetch chain. Given a file from an earlier stage, it returns that file when it is
 * already a directory. Otherwise it returns the future of a network resource fetch for the
 * product, color and model id, whose response is converted and then passed to
 * DownloadCompleteHandler with dirName.
 */
package download;

import app.utils.Logger2;

import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.net.ResponseConverter;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DressResourceFetcher implements Function {
   public final DressRepository repository;
   public final String productId;
   public final int color;
   public final int modelId;
   public final String dirName;

   @Override
   public final Object apply(Object obj) {
      DressRepository dressRepository = this.repository;
      String production = this.productId;
      int color = this.color;
      int modelId = this.modelId;
      String dirName = this.dirName;
      File file = (File) obj;
      // Fails with NullPointerException when built without a repository, before any network call
      // is made.
      Objects.requireNonNull(dressRepository);
      Logger2.debug("DownloadRepository", "downloadFetchResource productId=" + production + ", color=" + color + ", modelId=" + modelId);
      CompletableFuture<File> future;
      NetClient netClient = NetClient.getInstance();
      future = netClient.fetchResource(production, color, modelId)
              .thenApply(new ResponseConverter(netClient, 2))
              .thenCompose(new DownloadCompleteHandler(dressRepository, dirName, 0));

      CompletableFuture<File> result;
      // An existing directory is returned as an already-completed future.
      if (file.isDirectory()) {
         result = CompletableFuture.completedFuture(file);
      } else {
         result = future;
      }

      return result;
   }

   public DressResourceFetcher(final DressRepository repository, String productId, int color, int modelId, String dirName) {
      this.repository = repository;
      this.productId = productId;
      this.color = color;
      this.modelId = modelId;
      this.dirName = dirName;
   }
}
