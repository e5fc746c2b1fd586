/*
 * Pairs a failure cause with a coroutine context; every context operation answers from the wrapped
 * context alone.
 */
package dalvelin

import kotlin.coroutines.CoroutineContext

/**
 * Carries a failure [cause] and delegates every context operation to [context].
 */
class FailedContext(
    @JvmField val cause: Throwable,
    @JvmField val context: CoroutineContext
) : CoroutineContext {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return context.fold(initial, operation)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return context[key]
    }

    /**
     * minusKey and plus return contexts built from the wrapped context only, so their results no
     * longer carry cause.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return context.minusKey(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return this.context.plus(context)
    }
}
