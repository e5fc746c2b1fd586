package app.headset2

import android.graphics.Bitmap
import app.common3.ByteUtil
import coil.memory.MemoryCache

/**
 * Forwards added bitmaps, with their allocation size, to `target`.
 */
class BitmapCacheListener(@JvmField val target: BitmapTarget) : DressSeriesEntity {
    override fun onBitmapAdded(key: MemoryCache.Key, bitmap: Bitmap, fromDecoded: Boolean) {
        target.put(key, bitmap, fromDecoded, ByteUtil.getAllocationByteCount(bitmap))
    }
    /**
     * This always returns null, so lookups through this listener never hit.
     */
    override fun getCachedBitmap(key: MemoryCache.Key): CacheStore.CacheValue? = null
    /**
     * Trimming is ignored here.
     */
    override fun onTrimMemory(level: Int) { }
}
