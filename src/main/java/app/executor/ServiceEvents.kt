/*
 * Keeps the latest service connection event in a private LiveData that post updates.
 */
package app.executor

import androidx.lifecycle.MutableLiveData
import app.event.ServiceStateEvent

/**
 * Whether this process is bound to the main-process service: the client helper posts a
 * [ServiceStateEvent] on each connect and disconnect, and the latest one is kept here.
 */
object ServiceEvents {
    private val state = MutableLiveData<ServiceStateEvent>()

    @JvmStatic
    fun post(event: ServiceStateEvent) {
        // postValue may be called from any thread; several posts made before the main thread runs
        // collapse into the last one.
        state.postValue(event)
    }
}
