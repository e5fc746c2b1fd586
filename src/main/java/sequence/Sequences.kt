package sequence

/**
 * Returns a sequence from the given [Iterator].
 */
fun <T> Iterator<T>.asSequence(): Sequence_<T> {
    val sequence: Sequence_<T> = IteratorSequence<T>(this)
    // The result is always wrapped, because a new IteratorSequence is never already an
    // OnceConstrainedSequence.
    return if (sequence !is OnceConstrainedSequence<*>) OnceConstrainedSequence(sequence) else sequence
}
