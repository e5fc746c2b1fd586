package sequence

/**
 * A sequence which returns the results of the specified [iterator].
 */
class IteratorSequence<T>(val iterator: Iterator<T>) : Sequence_<T> {
    /**
     * Always returns the same iterator, so the sequence can be walked only once.
     */
    override fun iterator(): Iterator<T> = iterator
}
