/*
 * Starts the detail fragment's preview animation from a file and returns the playback future.
 */
package obtatix

import app.executor.MelodyException
import app.utils.Logger2
import kotlin.jvm.internal.Lambda
import java.io.File
import java.util.concurrent.CompletableFuture

class PreviewAnimFileHandler(private val fragment: ObtaTixDetailFragment) :
    Lambda<CompletableFuture<Void?>?>(1), Function1<File?, CompletableFuture<Void?>?> {

    override fun invoke(p1: File?): CompletableFuture<Void?>? {
        Logger2.info("ObtaTixDetailFragment", "playPreviewAnim previewAnimFile=$p1")
        val mAnimPreviewView = fragment.mAnimPreviewView
        // When the view is already playing or no file came, this returns a future already failed
        // with a MelodyException. Chained callers then see a failure instead of null.
        if (mAnimPreviewView.isPlaying() || p1 == null) {
            val completableFuture = CompletableFuture<Void?>()
            completableFuture.completeExceptionally(MelodyException.newException("Unable to play $p1"))
            return completableFuture
        } else {
            val mAnimPreviewView2 = fragment.mAnimPreviewView
            return mAnimPreviewView2.play(p1)
        }
    }
}
