/*
 * Base for elements that receive their key through the constructor instead of overriding it.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key

abstract class ContextElement(key: Key<*>): Element {
    override val key: Key<*> = key
}
