/*
 * Completion action that drops a listen id's pendingCallbacks entry under the shared lock, whether
 * the stop request succeeded or failed.
 */
package app.executor

import android.os.Bundle
import java.util.function.BiConsumer

class ListenFutureRemover(private val listenId: Int) : BiConsumer<Bundle?, Throwable?> {
    override fun accept(t: Bundle?, u: Throwable?) {
        synchronized(MessengerClientHelper.lock) {
            MessengerClientHelper.pendingCallbacks.remove(listenId)
        }
    }

}
