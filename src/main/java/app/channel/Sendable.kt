/*
 * Sender-side contract: attempt a resume with an element, complete it, and report the offer
 * result.
 */
package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol

interface Sendable<E> {
    fun tryResumeSend(element: E, otherOp: PrepareOp?): Symbol?
    fun completeResumeSend(element: E)
    fun getOfferResult(): Any
}
