package dalvelin

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A continuation with an empty context that ignores every result it is resumed with.
 */
object EmptyContinuation : Continuation<Any?> {
    override val context: CoroutineContext = EmptyCoroutineContext

    /**
     * Values and exceptions are both dropped, so a failure passed here is never rethrown.
     */
    override fun resumeWith(result: Result<Any?>) {
        // Nothing to do
    }
}
