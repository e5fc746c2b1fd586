package app.hearing2

import android.net.Uri
import android.view.View
import callbacks.LambdaBiConsumer

/**
 * Runs when the video file is ready – makes animView visible but transparent, seeks to
 * the start and then hands over to [PrepareVideoErrorHandler].
 */
class VideoReadyCallback(val fragment: GoldHearingDetectFragmentV2) :
    (Uri?, Throwable?) -> Unit {
    override fun invoke(t: Uri?, u: Throwable?) {
        fragment.animView.setVisibility(View.VISIBLE)
        // The view is made visible but fully transparent, so it stays unseen while the first frame
        // loads.
        fragment.animView.setAlpha(0.0f)
        fragment.animView.seekTo(0)
            .whenComplete(LambdaBiConsumer(PrepareVideoErrorHandler(fragment), 12))
    }
}
