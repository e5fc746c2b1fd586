package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import com.oplus.melody.model.db.DeviceDbUtil

/**
 * A queued sender always reports OFFER_OK; subclasses decide how to react to a closed channel.
 */
abstract class SendElement<E> : LockFreeLinkedListNode(), Sendable<E> {
    override fun getOfferResult(): Any = DeviceDbUtil.OFFER_OK
    abstract fun resumeSendClosed(closed: ClosedChannel<*>)
}
