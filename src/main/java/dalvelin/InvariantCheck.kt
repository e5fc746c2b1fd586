/*
 * A fold operation that compares each element of an emitting coroutine's context with the element
 * under the same key in a SafeCollector's collectContext, counting matches. A non-Job element must
 * be the very same instance. A Job must reach the collector's Job by climbing ScopeCoroutine
 * parents, or the check throws.
 */
package dalvelin

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class InvariantCheck(@JvmField val collector: SafeCollector<*>) :
    (Int, CoroutineContext.Element) -> Int {
    override fun invoke(parent: Int, context: CoroutineContext.Element): Int {
        val key = context.key
        val collectorElement = collector.collectContext[key]
        if (key === Job) {
            var actualParent: Job? = context as Job
            val expectedParent = collectorElement as Job?
            // Walk up through scope coroutines until the expected job or another kind of job is reached
            while (true) {
                actualParent = when {
                    actualParent == null -> break
                    actualParent === expectedParent -> break
                    actualParent is ScopeCoroutine<*> -> actualParent.parentHandle?.parent
                    else -> break
                }
            }

            check(actualParent === expectedParent) {
                "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                    actualParent + ", expected child of " + expectedParent +
                    ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            }
            // When the collect context has no Job, a passing Job adds nothing to the count.
            return if (expectedParent == null) parent else parent + 1
        } else {
            // Int.MIN_VALUE marks a mismatch and stays far below any real count as later elements
            // add one each; with a matching Job and one other matching element the count is 2.
            return if (context !== collectorElement) Int.MIN_VALUE else parent + 1
        }
    }
}
