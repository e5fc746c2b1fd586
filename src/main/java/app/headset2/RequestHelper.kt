/*
 * Helps an image request pipeline settle two outcomes. createErrorResult builds an ErrorResult
 * whose drawable depends on the failure type. isConfigAllowed rejects hardware bitmap configs that
 * the request or its target view cannot use.
 */
package app.headset2

import android.graphics.Bitmap
import androidx.core.view.ViewCompat
import app.common3.ByteUtil
import app.drawable.callback.ViewProvider
import app.imageloader.Logger2
import coil.memory.HardwareBitmapService
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.NullRequestDataException
import coil.util.getDrawableCompat

class RequestHelper(val loader: Logger2) {
    val lifecycle: HardwareBitmapService = AcceptAllSizeResolver(true)

    public companion object {
        @JvmField
        public val SAFE_CONFIGS = arrayOf(
            Bitmap.Config.ARGB_8888,
            Bitmap.Config.RGBA_F16,
        )
    }

    /**
     * A NullRequestDataException shows the fallback drawable. Any other failure, including a null
     * throwable, shows the error drawable.
     */
    fun createErrorResult(request: ImageRequest, e1: Throwable?): ErrorResult {
        // The throwable passes through unchanged into the result, even when it is null.
        return ErrorResult(
            when (e1) {
                is NullRequestDataException ->
                    request.getDrawableCompat(request.fallbackDrawable, request.fallbackResId, request.defaults.fallback)
                else ->
                    request.getDrawableCompat(request.errorDrawable, request.errorResId, request.defaults.error)
            },
            request,
            e1
        )
    }

    fun isConfigAllowed(request: ImageRequest, requestedConfig: Bitmap.Config): Boolean {
        // Any non-hardware config passes with no further checks; only hardware configs reach the
        // request and view tests below.
        if (!ByteUtil.isHardwareConfig(requestedConfig)) {
            return true
        }
        if (!request.allowHardware) {
            return false
        }
        val c = request.target
        // A target that exposes no view, or a view that is detached, does not block a hardware
        // config once allowHardware is true.
        if (c is ViewProvider<*>) {
            // Hardware bitmaps can't be drawn into an attached view without hardware acceleration.
            val view = c.view
            if (ViewCompat.isAttachedToWindow(view) && !view.isHardwareAccelerated) {
                return false
            }
        }
        return true
    }
}
