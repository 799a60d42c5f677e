/*
 * Creates w_2 instances backed by x_2 and completes one from a boxed kotlin.Result value.
 */
package kotlinx.coroutines;

import kotlin.Result;

public final class y_2 {
    public static final <T> w_2<T> a(final t1_2 parent) {
        return new x_2<T>(parent);
    }

    // Default-argument bridge: bit 0 of the mask means the parent was not given
    public static w_2 b(t1_2 parent, int mask, final Object marker) {
        if ((mask & 0x1) != 0x0) {
            parent = null;
        }
        return a(parent);
    }

    /**
     * Passes the value to D when the result carries no exception, else the throwable to A; returns
     * that call's boolean.
     */
    public static final <T> boolean c(final w_2<T> deferred, Object result) {
        final Throwable throwable = Result.exceptionOrNull_impl(result);
        if (throwable == null) {
            return deferred.D((T) result);
        }
        return deferred.A(throwable);
    }
}
