/*
 * Extension helpers for the image loader: they derive a MIME type from a URL's extension, attach
 * one ViewAttachListener per view through a view tag, classify ImageView scale types and detect
 * vector drawables.
 */
package app.imageloader

import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.drawable.callback.ViewProvider
import app.headset2.ImageTarget
import app.headset2.ViewAttachListener
import coil.request.ImageResult
import com.ixlalor.twspods.R
import okhttp3.Headers

/**
 * A single empty Headers instance, built once and shared.
 */
internal val EMPTY_HTTP_HEADERS = Headers.Builder().build()

internal fun MimeTypeMap.getMimeTypeFromUrl(url: String?): String? {
    // Null or blank URLs give null; otherwise the fragment, then the query, then the path are
    // stripped, so "/a/b.png?x=1#t" becomes "b.png" and the extension "png", while a name with no
    // dot yields an empty extension.
    if (url.isNullOrBlank()) return null
    return getMimeTypeFromExtension(
        url.substringBefore('#').substringBefore('?')
            .substringAfterLast('/')
            .substringAfterLast('.', "")
    )
}

internal fun View.getRequestManager(): ViewAttachListener {
    (getTag(R.id.coil_request_manager) as? ViewAttachListener)?.let { return it }
    // Double-checked: the unlocked read is the fast path, and the repeat check inside the view's
    // lock stops two threads from each creating and registering a listener.
    synchronized(this) {
        (getTag(R.id.coil_request_manager) as? ViewAttachListener)?.let { return it }

        val requestManager = ViewAttachListener()
        addOnAttachStateChangeListener(requestManager)
        setTag(R.id.coil_request_manager, requestManager)
        return requestManager
    }
}

// 2 for the scale types that fit the image inside the view, 1 for all others (including no scale type)
internal fun ImageView.scaleSize(): Int = when (scaleType) {
    ImageView.ScaleType.FIT_START,
    ImageView.ScaleType.FIT_CENTER,
    ImageView.ScaleType.FIT_END,
    ImageView.ScaleType.CENTER_INSIDE -> 2
    else -> 1
}

// region VectorDrawable
internal fun Drawable.isVector() = this is VectorDrawableCompat || this is VectorDrawable
// endregion

// Makes sure the view behind the target has a request manager attached.
internal fun ImageTarget.attachRequestManager(entry: ImageResult.Metadata?) {
    (getView() as? ViewProvider<*>)?.view?.getRequestManager()
}
