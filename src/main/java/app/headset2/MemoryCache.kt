/*
 * Contract for a bitmap memory cache keyed by Coil keys: lookup, insertion with a size, removal by
 * bitmap, and trimming by level.
 */
package app.headset2

import android.graphics.Bitmap

public interface MemoryCache {

    public operator fun get(key: coil.memory.MemoryCache.Key): coil.memory.RealMemoryCache.Value?

    public fun put(key: coil.memory.MemoryCache.Key, bitmap: Bitmap, flag: Boolean, size: Int)

    public fun removeBitmap(bitmap: Bitmap): Boolean

    public fun trimMemory(level: Int)
}
