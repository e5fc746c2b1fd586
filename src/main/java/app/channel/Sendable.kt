package app.channel

import app.internal.ListNode.PrepareOp
import app.internal.Symbol

interface Sendable<E> {
    /**
     * May return null, unlike ClosedChannel, whose version always returns RESUME_TOKEN.
     */
    fun tryResumeSend(element: E, otherOp: PrepareOp?): Symbol?
    fun completeResumeSend(element: E)
    fun getOfferResult(): Any
}
