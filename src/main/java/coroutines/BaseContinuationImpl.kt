/*
 * Drives suspend-function state machines. resumeWith runs invokeSuspend and stops if it suspends.
 * Otherwise it hands the value or the thrown exception upward. A parent of this same type is
 * resumed by looping instead of recursing, so stack depth stays flat. Each level releases its
 * intercepted continuation before moving up.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * The base of the state machines of suspend functions. Resuming runs invokeSuspend; a result other
 * than COROUTINE_SUSPENDED resumes completion, in a loop while completion is another state machine,
 * so that a deep chain does not grow the stack.
 */
abstract class BaseContinuationImpl(
    val completion: Continuation<Any?>?
) : Continuation<Any?> {

    final override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param = result
        while (true) {
            // A null completion throws NullPointerException here. Every frame that gets resumed
            // must have a parent.
            val completion = current.completion!!
            val outcome: Result<Any?> = try {
                val value = current.invokeSuspend(param)
                // Suspension returns straight away without releasing anything. The frame stays
                // alive to be resumed later.
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (exception: Throwable) {
                // An exception thrown by the state machine becomes a failed Result for the parent;
                // it does not propagate out of resumeWith.
                Result.failure(exception)
            }
            // The release happens only once this frame has produced a final outcome, never after a
            // suspension.
            current.releaseIntercepted()
            // Example: for a chain A, then B, then a plain continuation C, the loop runs A, then
            // B, then calls C.resumeWith once and returns.
            if (completion is BaseContinuationImpl) {
                current = completion
                param = outcome
            } else {
                completion.resumeWith(outcome)
                return
            }
        }
    }

    protected abstract fun invokeSuspend(result: Result<Any?>): Any?

    protected open fun releaseIntercepted() {
    }
}

/**
 * Marks a continuation whose intercepted wrapper has been released; it can be neither resumed nor
 * asked for its context.
 */
internal object CompletedContinuation : Continuation<Any?> {
    /**
     * Reading the context or resuming throws IllegalStateException with the message below.
     */
    override val context: kotlin.coroutines.CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
