/*
 * Builds or reuses the cached download task for one resource key, taking the key and the current
 * CacheEntry as its two arguments. A live entry is returned as it is. Otherwise a new CacheEntry
 * wraps a future chosen by the type. A "fetch" type checks the local folder and then fetches by
 * version, "popup" hands off to downloadFetchResource, and any other type checks the folder and
 * then looks up and downloads through DressResourceChecker.
 */
package download;

import android.text.TextUtils;

import app.executor.ThreadPools;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class DownloadTaskFactory implements BiFunction {
    public final DressRepository repository;
    public final boolean forceRefresh;
    public final String type;
    public final String zipKey;
    public final String productId;
    public final int color;

    public DownloadTaskFactory(DressRepository repository, boolean forceRefresh, String type, String zipKey, String productId, int color) {
        this.repository = repository;
        this.forceRefresh = forceRefresh;
        this.type = type;
        this.zipKey = zipKey;
        this.productId = productId;
        this.color = color;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object cached) {
        DressRepository repository = this.repository;
        boolean forceRefresh = this.forceRefresh;
        String type = this.type;
        String zipKey = this.zipKey;
        String productId = this.productId;
        int color = this.color;
        String key = (String) obj;
        DressRepository.CacheEntry entry = (DressRepository.CacheEntry) cached;

        Objects.requireNonNull(repository);
        // An entry is kept unless it reports itself expired for the given forceRefresh. A null
        // entry always leads to a new task.
        if (entry != null && !entry.isExpired(forceRefresh)) {
            return entry;
        }
        if (type.startsWith("fetch")) {
            // The type is "fetch" followed by the version number
            int version = Integer.parseInt(type.substring(5));
            int flag = ThreadPools.cpuCount;
            // The folder check hashes files on disk and runs on the IO executor first. Its result
            // then feeds the fetch step.
            CompletableFuture futureCf =
                    CompletableFuture.supplyAsync(new PopupFilesSupplier(zipKey, 0), ThreadPools.IoExecutorHolder.executor)
                            .thenCompose(new DressResourceFetcher(repository, productId, color, version, zipKey));
            return new DressRepository.CacheEntry(futureCf, zipKey);
        }
        if (TextUtils.equals(type, "popup")) {
            CompletableFuture<File> futureCf = repository.downloadFetchResource(zipKey, productId, color);
            return new DressRepository.CacheEntry(futureCf, zipKey);
        } else {
            int flag = ThreadPools.cpuCount;
            // Flag 1 selects the folder check in ResourceFileSupplier, which deletes the folder
            // only when a stored hash disagrees. It also selects case 1 of DressResourceChecker,
            // which returns the folder if it still exists and otherwise fetches popup info and
            // downloads.
            CompletableFuture futureCf = CompletableFuture
                    .supplyAsync(new ResourceFileSupplier(zipKey, 1), ThreadPools.IoExecutorHolder.executor)
                    .thenCompose(new DressResourceChecker(repository, zipKey, productId, color, type, 1));
            return new DressRepository.CacheEntry(futureCf, zipKey);
        }
    }
}
