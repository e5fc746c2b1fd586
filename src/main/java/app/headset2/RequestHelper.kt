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
import app.util.resolveDrawable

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
     * A NullRequestDataException shows the error drawable. Any other failure, including a null
     * throwable, falls back to the placeholder drawable.
     */
    fun createErrorResult(request: ImageRequest, e1: Throwable?): ErrorResult {
        return ErrorResult(
            when (e1) {
                is NullRequestDataException ->
                    request.resolveDrawable(request.errorDrawable, request.errorRes, request.defaults.defaultErrorDrawable)
                else ->
                    request.resolveDrawable(request.placeholderDrawable, request.placeholderRes, request.defaults.defaultPlaceholderDrawable)
            },
            request,
            e1
        )
    }

    /**
     * Non-hardware configs are always allowed. Hardware configs need request.allowHardware, and
     * are refused for a ViewProvider target whose view is attached without hardware acceleration.
     * A detached view passes.
     */
    fun isConfigAllowed(request: ImageRequest, requestedConfig: Bitmap.Config): Boolean {
        if (!ByteUtil.isHardwareConfig(requestedConfig)) {
            return true
        }
        if (!request.allowHardware) {
            return false
        }
        val c = request.target
        if (c is ViewProvider) {
            // Hardware bitmaps can't be drawn into an attached view without hardware acceleration.
            val view = c.getView()
            if (ViewCompat.isAttachedToWindow(view) && !view.isHardwareAccelerated) {
                return false
            }
        }
        return true
    }
}
