package cache;

/**
 * One slot of a cache, created empty (HealthValueMapper's factory case builds a new one for each
 * key, so that keys never share a slot).
 *
 * @param <T> the cached value's type
 */
public class CacheEntry<T> {
}
