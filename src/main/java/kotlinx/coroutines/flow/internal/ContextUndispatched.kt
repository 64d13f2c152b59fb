package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.withCoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Runs [block] with [value] in [newContext] on the calling thread, without dispatching: the
 * thread context elements of [newContext] are installed for the duration of the call (using the
 * precomputed [countOrElement]) and restored afterwards. If [block] suspends, it resumes the
 * caller's continuation directly when it completes.
 *
 * The library's own function of this name takes (context, value, countOrElement, block); this one
 * takes its arguments in the order UndispatchedContextCollector passes them.
 */
internal suspend fun <T, V> withContextUndispatched(
    newContext: CoroutineContext,
    countOrElement: Any,
    block: suspend (V) -> T,
    value: V
): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        withCoroutineContext(newContext, countOrElement) {
            block.startCoroutineUninterceptedOrReturn(value, UndispatchedFrameContinuation(uCont, newContext))
        }
    }

/**
 * Continuation that runs [block] in the new context and hands its result straight to the caller,
 * keeping the caller's frame in the coroutine stack for debugging.
 */
private class UndispatchedFrameContinuation<T>(
    private val uCont: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame?
        get() = uCont as? CoroutineStackFrame

    override fun resumeWith(result: Result<T>) {
        uCont.resumeWith(result)
    }

    override fun getStackTraceElement(): StackTraceElement? = null
}
