/*
 * Smaller cache contract with indexed get and set by Coil key plus trimming; it has no removal and
 * no size argument.
 */
package app.headset2

import android.graphics.Bitmap
import coil.memory.MemoryCache
import coil.memory.RealMemoryCache

public interface ReadableMemoryCache {
    public operator fun get(key: MemoryCache.Key): RealMemoryCache.Value?
    public operator fun set(key: MemoryCache.Key, bitmap: Bitmap, flag: Boolean)

    public fun trimMemory(level: Int)
}
