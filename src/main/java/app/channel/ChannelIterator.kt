/*
 * Suspending iteration contract: hasNext may suspend before next returns the element.
 */
package app.channel

interface ChannelIterator<E> {
    suspend operator fun hasNext(): Boolean
    operator fun next(): E
}
