/*
 * Counts every construction process-wide and, in debug builds only, logs the new count with a
 * stack trace. observeOnActive attaches a LiveData observer from the main thread.
 */
package app.lifecycle

import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.config2.ObjectCopier
import app.executor.ThreadPools
import app.utils.Logger2
import java.util.concurrent.atomic.AtomicInteger

abstract class LifecycleObserverBase {
    companion object {
        private val sCount = AtomicInteger(0)
    }

    init {
        if (Logger2.isDebug()) {
            Logger2.trace(
                javaClass.simpleName,
                "<init> " + sCount.incrementAndGet(),
                Exception()
            )
        }
    }

    open fun handleMessage(msg: Message): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * observeForever is not tied to a lifecycle, so the observer stays attached until it is
     * removed. It must run on the main thread, which is why it is posted there.
     */
    fun <T : ObjectCopier> observeOnActive(
        data: LiveData<T>,
        observer: Observer<in T>
    ) {
        // the observer is attached on the main executor
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute { data.observeForever(observer) }
    }
}
