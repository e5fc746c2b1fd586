/*
 * Defines an immutable set of elements looked up by key. A single Element is itself a context that
 * holds only itself, and plus builds CombinedContext chains on top of it.
 */
package coroutine.context

interface CoroutineContext {
    interface Key<E : Element>

    interface Element : CoroutineContext {
        val key: Key<*>

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
            return operation(initial, this)
        }

        override fun <E : Element> get(key: Key<E>): E? {
            // The cast is unchecked, so it is correct only while each key is used by elements of
            // its own type E.
            @Suppress("UNCHECKED_CAST")
            return if (this.key == key) this as E else null
        }

        override fun minusKey(key: Key<*>): CoroutineContext {
            return if (this.key == key) EmptyContext else this
        }

        override fun plus(context: CoroutineContext): CoroutineContext {
            // Merges like CombinedContext.plus. A plus B with different keys and no interceptor
            // gives CombinedContext(A, B), while a B with the same key replaces A outright.
            return if (context === EmptyContext) this else context.fold<CoroutineContext>(this) { acc, element ->
                val interceptor = acc.minusKey(element.key)
                if (interceptor === EmptyContext) element else {
                    interceptor[ContinuationInterceptor.Key]?.let { interceptorKey ->
                        var left = interceptor.minusKey(ContinuationInterceptor.Key)
                        if (left === EmptyContext) CombinedContext(element, interceptorKey)
                        else CombinedContext(CombinedContext(left, element), interceptorKey)
                    } ?: CombinedContext(interceptor, element)
                }
            }
        }
    }

    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    operator fun <E : Element> get(key: Key<E>): E?

    fun minusKey(key: Key<*>): CoroutineContext

    operator fun plus(context: CoroutineContext): CoroutineContext
}
