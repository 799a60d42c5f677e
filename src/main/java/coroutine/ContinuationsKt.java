/*
 * Starts coroutines on their dispatcher and routes any startup failure to a completion
 * continuation. Each start method follows the same path: it builds or takes a continuation, wraps
 * it with the interceptor from its context, and resumes it with Unit so the body begins running.
 * If any step throws, the failure is first delivered to the completion and then rethrown to the
 * caller unchanged.
 */
package coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContinuationsKt {
    /**
     * Resumes the continuation with a failed Result and then throws the same throwable. The catch
     * passes it through sneakyThrow, so a checked exception escapes without being declared. The
     * caller therefore sees the error only after the completion has already received it.
     */
    private static final void resumeWithException(Continuation<?> continuation, Throwable e) {
        try {
            continuation.resumeWith(ResultKt.createFailure(e));
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final <T> void startCoroutine(Function1<? super Continuation<? super T>, ? extends Object> function, Continuation<? super T> completion) {
        try {
            // The order matters: create the coroutine, then intercept it so it runs on the
            // dispatcher of the completion's context, then resume it with Unit to run the body.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineWithReceiver$default(Function2 function, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object handler) {
        // Bit 4 of mask selects the default for onCancellation, which is null. For example, mask 4
        // passes null and mask 0 passes the given onCancellation; the handler argument is not
        // read.
        startCoroutineWithReceiver(function, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    /**
     * Takes a continuation that already exists instead of creating one. A failure while starting
     * is reported to fatalCompletion, not to the continuation that failed to start.
     */
    public static final void startCoroutineCancellable(Continuation<? super Unit> continuation, Continuation<?> fatalCompletion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(fatalCompletion, e);
        }
    }

    public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function, receiver, completion));
            // Only this path forwards an onCancellation handler to resumeCancellableWith; the
            // other two start methods pass null.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    // 绕过受检异常声明，原样重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked, so the original throwable is thrown as it
        // is. The RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }
}
