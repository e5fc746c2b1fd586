package sequence

/**
 * Wrapper for [Sequence_] that implements [Iterable]
 */
class SequenceIterable<out T>(val sequence: Sequence_<T>) : Iterable<T> {
    /**
     * Each iterator call goes to the sequence, so one-pass sequences stay one-pass.
     */
    override fun iterator(): Iterator<T> = sequence.iterator()
}
