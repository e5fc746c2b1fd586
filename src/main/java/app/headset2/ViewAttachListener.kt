/*
 * Attach-state listener kept per view for image requests. It holds the current request id, job and
 * delegate, disposes the delegate when the view detaches, and re-enqueues the delegate's request
 * when the view attaches again.
 */
package app.headset2

import android.graphics.Bitmap
import android.view.View
import androidx.collection.SimpleArrayMap
import coil.memory.ViewTargetRequestDelegate
import kotlinx.coroutines.Job
import java.util.UUID

class ViewAttachListener : View.OnAttachStateChangeListener {
    @Volatile
    @JvmField var requestId: UUID? = null
    @Volatile
    @JvmField var job: Job? = null

    @JvmField var restartPending = false
    @JvmField var delegate: ViewTargetRequestDelegate? = null

    @JvmField var firstAttach = true

    @JvmField val bitmaps = SimpleArrayMap<Any, Bitmap>()

    override fun onViewAttachedToWindow(v: View) {
        // The first attach is skipped; later re-attaches restart the request.
        if (firstAttach) {
            firstAttach = false
            return
        }

        delegate?.apply {
            restartPending = true
            imageLoader.enqueue(request)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Clearing the flag here means that after any detach, even one before the first attach,
        // the next attach restarts the request.
        firstAttach = false
        delegate?.dispose()
    }
}
