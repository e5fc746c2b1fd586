package app.executor

import android.os.Bundle

/**
 * The entry is removed whatever the outcome, so a failed stop request does not leave it behind.
 */
class ListenFutureRemover(private val listenId: Int) : (Bundle?, Throwable?) -> Unit {
    override fun invoke(t: Bundle?, u: Throwable?) {
        synchronized(MessengerClientHelper.lock) {
            MessengerClientHelper.pendingCallbacks.remove(listenId)
        }
    }

}
