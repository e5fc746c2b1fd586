/*
 * Skips the first count values of another Sequence_ lazily: each iterator drops them on its first
 * hasNext or next call. drop(n) merges into one DropSequence with count + n. Only when that sum
 * goes negative, as on Int overflow, does it wrap this sequence in a new one instead.
 */
package sequence

/**
 * A sequence that returns the values from the underlying [sequence], skipping the first [count] values.
 */
class DropSequence<T>(val sequence: Sequence_<T>, val count: Int) : Sequence_<T>, DroppableSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence_<T> {
        val newCount = count + n
        // Wrapping keeps both counts as separate non-negative layers when their sum cannot fit in
        // an Int.
        return if (newCount < 0) DropSequence<T>(this,
            n
        ) else DropSequence<T>(sequence, newCount)
    }

    override fun iterator(): Iterator<T> = object: Iterator<T> {
        val iterator = sequence.iterator()
        var left = count

        // Runs on every call but skips only while left is positive, so skipping happens once per
        // iterator; a shorter source just ends empty.
        private fun drop() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): Boolean {
            drop()
            return iterator.hasNext()
        }

        override fun next(): T {
            drop()
            return iterator.next()
        }
    }
}
