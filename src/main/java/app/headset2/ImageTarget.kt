/*
 * Base target for image loads with no-op defaults, so subclasses override only the hooks they
 * need. The hooks are start, suspending Coil success and error results, and a
 * drawable/bitmap-ready callback.
 */
package app.headset2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.drawable.callback.DrawableCallback
import coil.request.ErrorResult
import coil.request.SuccessResult

public abstract class ImageTarget {
    public open fun getView(): DrawableCallback? = null

    public open fun onStart() {}
    public open suspend fun onSuccess(value: SuccessResult) {}
    public open suspend fun onError(error: ErrorResult?) {}

    public open fun onResourceReady(view: Drawable?, resource: Bitmap?) {}
}
