package sequence

/**
 * A sequence which returns the results of applying the given [transformer] function to the values
 * in the underlying [sequence].
 */
class TransformingSequence3<T, R>
constructor(val sequence: Sequence_<T>, val transformer: (T) -> R) : Sequence_<R> {

    /**
     * The transformer runs lazily, once per next call, and its exceptions reach the caller.
     */
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
