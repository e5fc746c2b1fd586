package ixsalin

import app.melody.callbacks.ServiceUpdateObserver
import app.utils.AppConfig2
import app.utils.Logger2
import app.utils2.BleSupportChecker
import java.util.LinkedList
import java.util.Observable
import java.util.Observer

object FeatureFlags : Observable() {

    @JvmField
    var callback: CommonCallback? = null
    @JvmField
    val pendingObservers: LinkedList<Observer> = LinkedList()

     fun isBasicFunctionsAccepted(): Boolean {
        // Incompatible apps are refused before the callback is checked.
        if (AppConfig2.isIncompatibleApp()) {
            Logger2.w("IxsaLinManager", "isBasicFunctionsAccepted: Incompatible app for coloros")
            return false
        }
        val b: Boolean? =
            if (callback != null) BleSupportChecker.isBasicFunctionsAccepted() else null
        Logger2.d("IxsaLinManager", "isBasicFunctionsAccepted $b")
        // A null result, meaning no callback is set, counts as not accepted.
        return b == true
    }

    // Notifies the observer at once when basic functions are accepted, otherwise queues it
    fun registerObserver(observer: Observer) {
        // The lock keeps the acceptance check and the enqueue atomic across concurrent
        // registrations.
        synchronized(pendingObservers) {
            if (isBasicFunctionsAccepted()) {
                (observer as ServiceUpdateObserver).update(this, true)
            } else {
                pendingObservers.offer(observer)
            }
        }
    }

    /** This object under the names that its Java callers read. */
    @JvmField
    val instance: FeatureFlags = this
    @JvmField
    val privacy: FeatureFlags = this

    /* The basic-functions gate under the names that callers ask it by. */
    fun isEnabled(): Boolean = isBasicFunctionsAccepted()

    fun isConnectAllowed(): Boolean = isBasicFunctionsAccepted()

    interface CommonCallback

}
