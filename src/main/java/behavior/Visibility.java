/*
 * Show and hide contract for a view, used between initialize and release.
 */
package behavior;

import com.telnevio.core2.base.behavior.base.BehaviorState;

public interface Visibility<E> {
    void initialize();

    void show(E value);

    void hide();

    void release();

    /**
     * Holds a requested target state, an optional value and an immediate flag for applying later;
     * the shorter constructors default to null and false.
     */
    class PendingState<E> {
        public BehaviorState state;
        public E value;
        public boolean immediate;

        public PendingState(BehaviorState state) {
            this(state, null);
        }

        public PendingState(BehaviorState state, E value) {
            this(state, value, false);
        }

        public PendingState(BehaviorState state, E value, boolean immediate) {
            this.state = state;
            this.value = value;
            this.immediate = immediate;
        }
    }
}
