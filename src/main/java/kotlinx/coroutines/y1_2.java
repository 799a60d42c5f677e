/*
 * Static helpers over a CoroutineContext and its element under key t1_2.d. They pass a cause to c
 * on that element or on each element from its h() sequence, check it through a() and o(), or fetch
 * it and fail when it is absent. Methods b, d and f take a bitmask and forward to w1_2, using null
 * in place of the argument when bit 0 is set.
 */
package kotlinx.coroutines;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.sequences.e_2;

final class y1_2 {
    public static final z_2 a(final t1_2 parent) {
        return new v1_2(parent);
    }

    // Default-argument bridge: bit 0 of the mask means the parent was not given
    public static z_2 b(t1_2 parent, int mask, final Object marker) {
        if ((mask & 0x1) != 0x0) {
            parent = null;
        }
        return w1_2.a(parent);
    }

    /**
     * A context without an element under t1_2.d makes this a no-op; otherwise the cause goes
     * unchanged to that element's c.
     */
    public static final void c(final CoroutineContext context, final CancellationException cause) {
        final t1_2 job = context.get(t1_2.d);
        if (job != null) {
            job.c(cause);
        }
    }

    // Default-argument bridge: bit 0 of the mask means the cause was not given
    public static void d(CoroutineContext context, CancellationException cause, int mask, final Object marker) {
        CancellationException actualCause = cause;
        if ((mask & 0x1) != 0x0) {
            actualCause = null;
        }
        w1_2.c(context, actualCause);
    }

    /**
     * Calls c on each element yielded by the found element's h(), not on the element itself; a
     * missing element or a null sequence leaves nothing cancelled.
     */
    public static final void e(final CoroutineContext context, final CancellationException cause) {
        final t1_2 job = context.get(t1_2.d);
        if (job != null) {
            final e_2<t1_2> children = job.h();
            if (children != null) {
                final Iterator<t1_2> iterator = children.iterator();
                while (iterator.hasNext()) {
                    iterator.next().c(cause);
                }
            }
        }
    }

    // Default-argument bridge: bit 0 of the mask means the cause was not given
    public static void f(CoroutineContext context, CancellationException cause, int mask, final Object marker) {
        CancellationException actualCause = cause;
        if ((mask & 0x1) != 0x0) {
            actualCause = null;
        }
        w1_2.e(context, actualCause);
    }

    /**
     * Wraps handle in a b1_2 and returns whatever job.r gives back for it.
     */
    public static final z0_2 g(final t1_2 job, final z0_2 handle) {
        return job.r(new b1_2(handle));
    }

    public static final void h(final CoroutineContext context) {
        final t1_2 job = context.get(t1_2.d);
        if (job != null) {
            w1_2.j(job);
        }
    }

    /**
     * Returns normally when job.a() is true; otherwise throws the exception object that job.o()
     * returns.
     */
    public static final void i(final t1_2 job) {
        if (!job.a()) {
            throw job.o();
        }
    }

    /**
     * Unlike h, an absent element is an error here, and the IllegalStateException message includes
     * the context's toString.
     */
    public static final t1_2 j(final CoroutineContext context) {
        final t1_2 job = context.get(t1_2.d);
        if (job != null) {
            return job;
        }
        throw new IllegalStateException(("Current context doesn't contain Job in it: " + context).toString());
    }
}
