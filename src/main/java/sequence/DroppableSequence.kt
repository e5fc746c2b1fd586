package sequence

/**
 * A [Sequence_] which allows to drop elements effectively.
 */
interface DroppableSequence<out T> : Sequence_<T> {
    /**
     * Returns a sequence which contains all elements of the original sequence
     * except first [n] elements.
     */
    fun drop(n: Int): Sequence_<T>
}
