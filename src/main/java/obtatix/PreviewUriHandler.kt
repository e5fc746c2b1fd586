/*
 * Replays the detail fragment's preview animation once from the start and hides the static preview
 * image; the incoming Uri is only logged.
 */
package obtatix

import android.net.Uri
import android.view.View
import app.utils.Logger2
import kotlin.jvm.internal.Lambda
import java.util.concurrent.CompletableFuture

class PreviewUriHandler(private val fragment: ObtaTixDetailFragment) : Lambda<CompletableFuture<Void?>?>(1), Function1<Uri?, CompletableFuture<Void?>?> {

    override fun invoke(p1: Uri?): CompletableFuture<Void?>? {
        Logger2.info("ObtaTixDetailFragment", "playPreviewAnim uri=$p1")
        val mAnimPreviewImageView = fragment.mAnimPreviewImageView
        mAnimPreviewImageView.setVisibility(View.GONE)
        val mAnimPreviewView = fragment.mAnimPreviewView
        // Looping off plus playFrom(0) makes each call restart a single play, returning the view's
        // future.
        mAnimPreviewView.setLooping(false)
        val mAnimPreviewView2 = fragment.mAnimPreviewView
        return mAnimPreviewView2.playFrom(0)
    }
}
