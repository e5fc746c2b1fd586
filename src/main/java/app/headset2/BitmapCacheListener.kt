/*
 * Forwards every bitmap written here into the wrapped target along with its allocation byte count,
 * while reads always miss and trimming does nothing.
 */
package app.headset2

import android.graphics.Bitmap
import app.common3.ByteUtil
import coil.memory.MemoryCache
import coil.memory.RealMemoryCache

class BitmapCacheListener(@JvmField val target: app.headset2.MemoryCache) : ReadableMemoryCache {
    override fun set(key: MemoryCache.Key, bitmap: Bitmap, fromDecoded: Boolean) {
        target.put(key, bitmap, fromDecoded, ByteUtil.getAllocationByteCount(bitmap))
    }
    override fun get(key: MemoryCache.Key): RealMemoryCache.Value? = null
    override fun trimMemory(level: Int) { }
}
