/*
 * Stores a coroutine context as a left-leaning chain: each node holds one element plus everything
 * added before it in left, and the innermost left is expected to be a single element. get checks
 * the newest element first, fold visits the oldest first, and equals compares elements regardless
 * of order.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key
import java.io.Serializable

class CombinedContext(
    val left: CoroutineContext,
    val element: Element
) : CoroutineContext, Serializable {

    /**
     * Counts elements along the left links: one node holds 2, and each further nested node adds 1.
     */
    private fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        if (other.size() != size()) return false
        // Sizes are compared first so that a subset is not taken as equal, and then each element
        // of this must be found in other.
        return other.containsAll(this)
    }

    // Checks that every element of the given context is present in this one
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next !is CombinedContext) {
                // The innermost left is cast to Element, so anything else there throws
                // ClassCastException.
                val last = next as Element
                return get(last.key) == last
            }
            cur = next
        }
    }

    @Override
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
        return operation(left.fold(initial, operation), element)
    }

    @Override
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            val e = cur.element.get(key)
            if (e != null) return e
            cur = cur.left as? CombinedContext ?: return cur.left.get(key)
        }
    }

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    @Override
    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node's element has the key, removing it leaves exactly left.
        element.get(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    @Override
    override fun plus(context: CoroutineContext): CoroutineContext {
        // Each added element replaces any element with the same key, and a ContinuationInterceptor
        // is moved to the outermost node so get finds it first. For example, [A, I] plus B gives
        // [[A, B], I].
        return if (context === EmptyContext) this else context.fold<CoroutineContext>(this) { acc, element ->
            val interceptor = acc.minusKey(element.key)
            if (interceptor === EmptyContext) element else {
                interceptor[ContinuationInterceptor.Key]?.let { interceptorKey ->
                    var left = interceptor.minusKey(ContinuationInterceptor.Key)
                    when (left) {
                        EmptyContext -> CombinedContext(element, interceptorKey)
                        else -> CombinedContext(CombinedContext(left, element), interceptorKey)
                    }
                } ?: CombinedContext(interceptor, element)
            }
        }
    }

    override fun toString(): String {
        return "[${fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" }}]"
    }
}
