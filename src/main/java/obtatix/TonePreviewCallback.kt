/*
 * Receives the finished tone download and plays it once. The player is a new MediaPlayer set on
 * the shared ObtaTixLoader, which the fragment then keeps as toneLoader. Playback begins only when
 * asynchronous preparation ends, and the preview stops when it completes.
 */
package obtatix

import android.media.MediaPlayer
import android.net.Uri
import app.utils.AppContext
import app.utils.Logger2
import app.utils.ObtaTixLoader
import java.io.File

/**
 * Plays the downloaded tone preview of the dress with this theme id on the detail page (ClickRouter
 * case 7 starts the download), the way WelleVelSoundController plays its samples; a failed
 * download, or a page that shows another dress by now, only stops the preview.
 */
class TonePreviewCallback(private val themeId: String, private val fragment: ObtaTixDetailFragment) :
    Function2<File?, Throwable?, Unit> {

    override fun invoke(file: File?, error: Throwable?) {
        if (file == null || error != null || fragment.obtaTixData?.themeId != themeId || !fragment.isAdded) {
            Logger2.w("ObtaTixDetailFragment", "tone preview not played: $error")
            fragment.stopTonePreview()
            return
        }
        val loader = ObtaTixLoader.instance
        // The shared loader's previous playback is stopped first, so an earlier preview does not
        // go on playing.
        loader.stop()
        val mediaPlayer = MediaPlayer()
        loader.player = mediaPlayer
        fragment.toneLoader = loader
        try {
            mediaPlayer.setDataSource(AppContext.getContext(), Uri.fromFile(file))
            mediaPlayer.setLooping(false)
            // The loader's onPrepared receives the prepared player once prepareAsync finishes;
            // completion stops the preview through the fragment.
            mediaPlayer.setOnPreparedListener { loader.onPrepared(it, true) }
            mediaPlayer.setOnCompletionListener { fragment.stopTonePreview() }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Logger2.error("ObtaTixDetailFragment", "tone preview error: ", e)
            fragment.stopTonePreview()
        }
    }
}
