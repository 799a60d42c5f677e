/*
 * Pool variant that counts extra holders of each object it hands out, so recycle returns an object
 * to the pool only after every retain has been matched.
 */
package app.base2;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.FileLogger;

public abstract class CountedObjectPool<T> extends ObjectPool<T>{
    protected String tag;

    /**
     * Keyed by the instances themselves through equals and hashCode, and guarded by lock rather
     * than by the map. An entry exists only between obtain and the final recycle.
     */
    private Map<T, AtomicInteger> counters = new HashMap<T, AtomicInteger>();

    public CountedObjectPool() {
        super();
        this.tag = this.getClass().getSimpleName();

    }


    @Override
    public T obtain() {
        return obtain(null);
    }

    @Override
    public T obtain(Object o) {
        synchronized (lock) {
            T t = pool.poll();

            if (t == null) {
                t = createInstance(o);
            }


            // A new holder starts at 0, not 1. One recycle with no retain drops it to -1 and
            // releases it; obtain, retain, recycle goes 0, 1, 0 and also releases.
            counters.put(t, new AtomicInteger(0));

            return t;
        }
    }

    @Override
    public void recycle(@NonNull T t) {
        if (t == null) {
            FileLogger.error(tag, "t cannot be null");
            return;
        }

        synchronized (lock) {
            AtomicInteger atomic = counters.get(t);

            if (atomic == null) {
                FileLogger.warn(tag, "recycle the instance is not obtain from object pool");
                return;
            }

            // 小于等于0，则真正回收
            if (atomic.decrementAndGet() <= 0) {
                // When the pool is full the instance is neither reset nor queued, yet its counter
                // is still removed.
                if (pool.size() < maxSize) {
                    resetInstance(t);
                    pool.offer(t);
                }

                counters.remove(t);
            }
        }
    }

    /**
     * 计数器加1
     *
     * @param t t
     */
    public void retain(@NonNull T t) {
        Objects.requireNonNull(t, "t cannot be null");

        synchronized (lock) {
            AtomicInteger atomic = counters.get(t);

            if (atomic == null) {
                FileLogger.warn(tag, "incrementCounter the instance is not obtain from object pool");
                return;
            }

            atomic.incrementAndGet();
        }
    }
}
