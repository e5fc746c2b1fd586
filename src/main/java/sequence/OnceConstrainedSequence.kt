/*
 * Guards a Sequence_ by keeping it in an AtomicReference that the first iterator call empties.
 */
package sequence

import java.util.concurrent.atomic.AtomicReference

/**
 * A sequence that can be iterated only once: a second call to [iterator] throws
 * [IllegalStateException].
 */
class OnceConstrainedSequence<T>(sequence: Sequence_<T>) : Sequence_<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet is atomic, so even racing callers get only one iterator between them.
        val sequence = sequenceRef.getAndSet(null) ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
