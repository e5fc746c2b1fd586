/*
 * Exposes FlowCollector.emit as a static three-argument function taking collector, value and
 * continuation.
 */
package dalvelin

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
@JvmField
val emitFunction =
        FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
