/*
 * Lock-free list node for a waiting receiver: subclasses attempt a resume with tryResumeReceive,
 * finish it in completeResumeReceive, and report a value through getReceiveResult.
 */
package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol

abstract class ReceiveElement : LockFreeLinkedListNode() {
    abstract fun tryResumeReceive(otherOp: PrepareOp?): Symbol?
    abstract fun completeResumeReceive()
    abstract fun getReceiveResult(): Any
}
