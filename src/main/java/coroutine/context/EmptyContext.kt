/*
 * Acts as the context with no elements: plus returns its argument, minusKey returns itself, get
 * finds nothing and fold returns the initial value unchanged.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key
import java.io.Serializable

object EmptyContext: CoroutineContext, Serializable {
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
        return initial
    }

    override fun <E : Element> get(key: Key<E>): E? {
        return null
    }

    /**
     * A fixed hash, because only one instance exists.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        return this
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return context
    }

    override fun toString(): String {
        return "EmptyCoroutineContext"
    }
}
