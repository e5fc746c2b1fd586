/*
 * Returns the current cached download entry for a resource name, or replaces it with a new
 * download when it is missing or expired. It takes the key and the current CacheEntry as its two
 * arguments.
 */
package download;

import java.util.Objects;
import java.util.function.BiFunction;

public final class EntryRefresher implements BiFunction {
    public final DressRepository repository;
    public final String name;
    public final String url;
    public final String sha256;

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object cached) {
        DressRepository repository = this.repository;
        String name = this.name;
        String url = this.url;
        String sha256 = this.sha256;
        String zipKey = (String) obj;
        DressRepository.CacheEntry entry = (DressRepository.CacheEntry) cached;

        Objects.requireNonNull(repository);
        // isExpired(false) means no forced refresh, so only an entry that has expired on its own
        // is replaced. The new entry records the name, not the key argument.
        if (entry == null || entry.isExpired(false)) {
            return new DressRepository.CacheEntry(repository.downloadRemoteFile(name, url, sha256, null), name);
        }
        return entry;
    }

    public EntryRefresher(DressRepository repository, String name, String url, String sha256) {
        this.repository = repository;
        this.name = name;
        this.url = url;
        this.sha256 = sha256;
    }
}
