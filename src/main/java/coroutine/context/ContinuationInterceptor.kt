/*
 * Its companion object is its own key, so ContinuationInterceptor, or ContinuationInterceptor.Key,
 * looks it up in a context.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element
import kotlin.coroutines.Continuation

interface ContinuationInterceptor : Element {
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    fun <T> interceptContinuation(continuation: Continuation<in T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
