/*
 * Stateless singleton context element that serves as its own key, delegating fold, get, minusKey
 * and plus to the shared CoroutineContext.a_2.a_3 helpers with this as the element.
 */
package kotlinx.coroutines;

import functions.TwoArgFunction;

import kotlin.coroutines.CoroutineContext;

final class y2_2 implements CoroutineContext.a_2, CoroutineContext.b_2<y2_2> {
    /**
     * The only instance, as the constructor is private, so every use of this key refers to the
     * same object.
     */
    public static final y2_2 f = new y2_2();

    private y2_2() {
    }

    @Override
    public <R> R fold(final R initial, final TwoArgFunction<? super R, ? super CoroutineContext.a_2, ? extends R> operation) {
        return CoroutineContext.a_2.a_3.a(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.a_2> E get(final CoroutineContext.b_2<E> key) {
        return CoroutineContext.a_2.a_3.b(this, key);
    }

    @Override
    public CoroutineContext.b_2<?> getKey() {
        return this;
    }

    @Override
    public CoroutineContext minusKey(final CoroutineContext.b_2<?> key) {
        return CoroutineContext.a_2.a_3.c(this, key);
    }

    @Override
    public CoroutineContext plus(final CoroutineContext coroutineContext) {
        return CoroutineContext.a_2.a_3.d(this, coroutineContext);
    }
}
