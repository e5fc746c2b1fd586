package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key

/**
 * safeCast narrows an element to E, or returns null when it is not one.
 */
abstract class AbstractContextKey<B : Element, E : B>(
    baseKey: Key<B>,
    val safeCast: (element: Element) -> E?
) : Key<E> {
    // The outermost key of a chain of nested keys
    val topmostKey: Key<*> = if (baseKey is AbstractContextKey<*, *>) baseKey.topmostKey else baseKey
}
