/*
 * Contract for a suspending bitmap transform that may reuse pooled bitmaps and supplies a cache
 * key.
 */
package app.image

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface ImageTransformer {
    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap

    fun cacheKey(): String
}
