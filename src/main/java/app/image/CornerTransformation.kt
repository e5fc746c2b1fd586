/*
 * Glide bitmap transformation. The source is painted through a clamped shader into a pooled bitmap
 * of the same size, as a rounded rectangle that can be squared at the bottom. The cache key is
 * built from the data class's text form.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds an image's corners by [radius] pixels, inside a transparent
 * [margin]; with [topOnly] the bottom corners stay square.
 */
data class CornerTransformation(val radius: Int, val margin: Int, val topOnly: Boolean) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source's size, and ARGB_8888 with alpha switched on lets the
        // corners and the margin stay transparent.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        // Example: a 100 by 80 source with margin 4 is drawn inside the rectangle from 4,4 to
        // 96,76, and everything outside it stays transparent.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        if (topOnly) {
            // Painting the lower half of the rectangle again squares the bottom corners. With the
            // 4,4 to 96,76 rectangle this covers y 40 to 76, which fully hides the lower rounding
            // while the radius is at most 36.
            canvas.drawRect(RectF(rect.left, rect.centerY(), rect.right, rect.bottom), paint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The data class's toString names radius, margin and topOnly, so each setting gets its own
        // disk cache key.
        messageDigest.update(toString().toByteArray(CHARSET))
    }
}
