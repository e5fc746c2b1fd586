package app.headset2

import android.graphics.Bitmap
import coil.memory.MemoryCache

/**
 * Lets a bitmap cache keyed by MemoryCache.Key be read, written and trimmed.
 */
public interface ReadableMemoryCache {
    public operator fun get(key: MemoryCache.Key): HearingEnhancementRepository.CacheValue?
    public operator fun set(key: MemoryCache.Key, bitmap: Bitmap, flag: Boolean)

    public fun trimMemory(level: Int)
}
