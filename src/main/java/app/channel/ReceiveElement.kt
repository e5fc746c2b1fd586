package app.channel

import app.internal.ListNode
import app.internal.ListNode.PrepareOp
import app.internal.Symbol

/**
 * Receive-side counterpart of Sendable: the same try/complete pair plus the value handed to the
 * receiver.
 */
abstract class ReceiveElement : ListNode() {
    abstract fun tryResumeReceive(otherOp: PrepareOp?): Symbol?
    abstract fun completeResumeReceive()
    abstract fun getReceiveResult(): Any
}
