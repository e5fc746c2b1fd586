/*
 * Continuation base fixed to EmptyCoroutineContext: construction fails with
 * IllegalArgumentException if completion has any other context, and context always reports the
 * empty one.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 只能运行在 EmptyCoroutineContext 中的协程
 */
abstract class RestrictedContinuationImpl(
    completion: Continuation<Any?>
) : BaseContinuationImpl(completion) {
    init {
        require(completion.context == EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
