/*
 * Keeps reusable objects in a fixed-capacity array used as a stack: release pushes and acquire
 * pops the most recently released object. There is no locking here; SynchronizedPool adds it.
 */
package app.util2;

public class SimplePool<T> {
    private final Object[] pool;
    private int size;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    private boolean isInPool(T instance) {
        // Compares by identity with a linear scan over the filled slots, so equal but distinct
        // objects can both be pooled.
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }

    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            @SuppressWarnings("unchecked")
            T instance = (T) pool[lastPooledIndex];
            // The slot is cleared so the pool keeps no reference to an object it handed out.
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        }
        // An empty pool returns null, so the caller has to create a new object itself.
        return null;
    }

    public boolean release(T instance) {
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        // When full, the instance is not stored and false is returned, leaving the caller with the
        // only reference.
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}
