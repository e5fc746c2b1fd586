package app.hearing2

import android.os.Handler
import app.executor.ThreadPools
import app.melody.equalizer.MainThreadTask

/**
 * Once the seek completes, posts a delayed task for the fragment on the main handler.
 */
class PrepareVideoErrorHandler(val fragment: GoldHearingDetectFragmentV2) :
    (Int?, Throwable?) -> Unit {
    override fun invoke(t: Int?, u: Throwable?) {
        val handler: Handler = ThreadPools.MainAndSerialExecutors.mainHandler
        // Runs action 3 200 ms after the seek settles, whether the seek succeeded or failed.
        handler.postDelayed(MainThreadTask(fragment, 3), 200L)
    }
}
