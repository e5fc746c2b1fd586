package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.channels.OFFER_SUCCESS

/**
 * A queued sender always reports OFFER_SUCCESS; subclasses decide how to react to a closed channel.
 */
abstract class SendElement<E> : LockFreeLinkedListNode(), Sendable<E> {
    override fun getOfferResult(): Any = OFFER_SUCCESS
    abstract fun resumeSendClosed(closed: ClosedChannel<*>)
}
