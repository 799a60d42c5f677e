@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs this block in the current thread, without dispatching, until its first suspension point,
 * inside the thread context of [completion]. The result or failure then resumes [completion].
 */
internal fun <T> (suspend  () -> T).startCoroutine(completion: Continuation<T>) {
    startDirect(completion) { actualCompletion ->
        val context = completion.context
        // Thread context elements are installed before the block runs and restored in finally,
        // even when it throws.
        val oldState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    }
}

/**
 * Runs this block with [receiver] in the current thread, without dispatching, until its first
 * suspension point, inside the thread context of [completion]. The result or failure then resumes [completion].
 */
internal fun <R, T> (suspend  R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    startDirect(completion) { actualCompletion ->
        val context = completion.context
        val oldState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    }
}

/**
 * Runs [block] on this scope coroutine in the current thread and completes the coroutine with its result.
 * Returns [COROUTINE_SUSPENDED] while the block or the children are still running,
 * throws the failure cause, or returns the final value.
 */
internal fun <T, R> ScopeCoroutine<in T>.startBlockOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown failure becomes a completion state, so it follows the same path as a normal
        // result.
        CompletedExceptionally(e)
    }
    // The block suspended; the scope coroutine completes itself when resumed.
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // still waiting for children
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

/**
 * Like [startBlockOrReturn], but a [TimeoutCancellationException] raised by this very coroutine
 * does not replace the block's own result: the block's failure is thrown or its value returned.
 */
internal fun <T, R> ScopeCoroutine<in T>.startBlockOrReturnIgnoringTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // still waiting for children
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only a timeout raised by this coroutine is swallowed; a timeout from an outer or other
        // coroutine still propagates.
        if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
        // With the own timeout set aside, the block's own outcome wins: its failure is thrown,
        // otherwise its value is returned.
        if (result is CompletedExceptionally) throw result.cause
        return result
    }
    return state.unboxState()
}

private inline fun <T> startDirect(
    completion: Continuation<T>,
    block: (Continuation<T>) -> Any?
) {
    // Lets debug probes register the coroutine; the returned continuation must be the one resumed.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        block(actualCompletion)
    } catch (e: Throwable) {
        // A failure during the first run goes to the completion instead of the caller.
        actualCompletion.resumeWithException(e)
        return
    }
    // the block suspended; it resumes the completion itself later
    if (result === COROUTINE_SUSPENDED) return
    // Not suspended, so result is the block's final value.
    @Suppress("UNCHECKED_CAST")
    actualCompletion.resume(result as T)
}
