/*
 * Closed-channel token usable on both the send and receive sides: each tryResume call returns
 * RESUME_TOKEN, the complete calls do nothing, and the offer and receive results are the token
 * itself. closeCause builds a new ClosedException on each call.
 */
package app.channel

import app.utils.Logger2
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.RESUME_TOKEN

class ClosedChannel<E> : ReceiveElement(), Sendable<E> {
    override fun tryResumeSend(element: E, otherOp: PrepareOp?): Symbol {
        return RESUME_TOKEN
    }

    override fun getOfferResult(): Any = this

    override fun completeResumeSend(element: E) {
    }

    override fun tryResumeReceive(otherOp: PrepareOp?): Symbol {
        return RESUME_TOKEN
    }

    override fun getReceiveResult(): Any = this

    override fun completeResumeReceive() {
    }

    fun closeCause(): Throwable {
        return ClosedException("Channel was closed")
    }

    override fun toString(): String = "Closed@${Logger2.identityHex(this)}[${null}]"
}
