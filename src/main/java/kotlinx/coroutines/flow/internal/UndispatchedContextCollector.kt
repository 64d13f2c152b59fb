/*
 * Wraps a downstream collector so that each emit runs it in emitContext through
 * withContextUndispatched.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

// Emits into the downstream collector within emitContext, without dispatching
internal class UndispatchedContextCollector<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
) : FlowCollector<T> {
    /**
     * Computed once from emitContext and passed to every emit call, rather than worked out again
     * per value.
     */
    private val countOrElement = threadContextElements(emitContext)
    /**
     * Captured once so every emit passes the same lambda that forwards the value downstream.
     */
    private val emitRef: suspend (T) -> Unit = { downstream.emit(it) }

    override suspend fun emit(value: T) {
        withContextUndispatched(emitContext, value, countOrElement, emitRef)
    }
}
