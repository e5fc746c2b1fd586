/*
 * Runs one background-priority HandlerThread, which starts when the object is first used, and
 * exposes its looper and handler. Until onLooperPrepared sets ready, handler returns the main
 * handler; after that it returns a Handler built lazily once on this thread's looper.
 */
package app.executor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process.THREAD_PRIORITY_BACKGROUND
import app.utils.Logger2

object MessengerThreadHelper {
    private val thread = MessengerThread("MelodyMessenger")

    val looper: Looper
        get() = lazyLooper.value
    private val lazyLooper = lazy {
        // HandlerThread.getLooper blocks until the looper has been prepared.
        thread.looper
    }

    // Falls back to the main handler until the messenger looper is prepared
    @JvmStatic
    val handler: Handler
        get() = if (thread.ready) {
            lazyHandler.value
        } else {
            ThreadPools.MainAndSerialExecutors.mainHandler
        }
    private val lazyHandler = lazy {
        Handler(looper)
    }

    init {
        thread.start()
    }

    class MessengerThread(name: String) : HandlerThread(name, THREAD_PRIORITY_BACKGROUND) {
        var ready = false
            private set

        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // Set on the messenger thread once its looper exists, which switches handler away from
            // the main-thread fallback.
            ready = true
            Logger2.info("MelodyMessengerThreadHelper", "onLooperPrepared")
        }
    }
}
