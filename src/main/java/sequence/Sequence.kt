package sequence

/**
 * Each call to iterator should start a new pass unless an implementation says otherwise.
 */
interface Sequence_<out T> {
    /**
     * Returns an [Iterator] that returns the values from this sequence.
     */
    fun iterator(): Iterator<T>
}
