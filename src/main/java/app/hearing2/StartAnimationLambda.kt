/*
 * Plays the fragment's animView if it is not already playing, then seeks it to 14066. It marks the
 * video as started, schedules onVideoEndDelayed and returns the future from seekTo.
 */
package app.hearing2

import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Lambda

class StartAnimationLambda(val fragment: GoldHearingDetectFragmentV2) : Lambda<CompletableFuture<Int>>(1),
    (Int) -> CompletableFuture<Int> {
    override fun invoke(p1: Int): CompletableFuture<Int> {
        if (!fragment.animView.isPlaying()) {
            fragment.animView.play()
        }
        val future = fragment.animView.seekTo(14066)
        fragment.mHasStartedVideo = true
        // The second argument is the seek position plus 2000.
        fragment.onVideoEndDelayed(
            14066,
            2000 + 14066,
            true
        )
        return future
    }
}
