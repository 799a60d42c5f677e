/*
 * Pool of reusable objects: obtain takes a queued instance or asks the subclass to create one, and
 * recycle resets an instance and queues it while the pool holds fewer than maxSize. All queue
 * access happens under the shared lock, which subclasses also use.
 */
package app.base2;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import app.util2.FileLogger;

public abstract class ObjectPool<T> {

    private static final int MAX_POOL_SIZE = 50;

    /**
     * 对象池最大值大小，超过则释放，不进行放入池中
     */
    protected final int maxSize;

    // 对象队列
    protected final Queue<T> pool;


    // 池状态更新锁
    protected final Object lock = new Object();

    protected String name;

    public ObjectPool() {
        this(MAX_POOL_SIZE);
    }

    public ObjectPool(int maxSize) {
        this.name = this.getClass().getSimpleName();

        int validSize = maxSize;

        // Zero or negative sizes fall back to the default, so ObjectPool(0) and ObjectPool(-5)
        // both hold up to 50.
        if (maxSize <= 0) {
            validSize = MAX_POOL_SIZE;
            FileLogger.debug(name, "maxPoolSize illegal and reset to DEFAULT_MAX_POOL_SIZE=" + MAX_POOL_SIZE + " when maxPoolSize=" + maxSize);
        }

        this.maxSize = validSize;
        this.pool = new LinkedList<>();
    }

    /**
     * 创建T对象
     *
     * @param param created params
     * @return 新建的对象
     */
    protected abstract T createInstance(Object param);

    /**
     * 从池中获取对象
     *
     * @return obtained T
     */
    public T obtain() {
        return obtain(null);
    }

    /**
     * param reaches createInstance only when the queue is empty; a pooled instance is returned as
     * it is, whatever param is.
     */
    public T obtain(Object param) {
        synchronized (lock) {
            T t = pool.poll();

            // 如果没有，则新建
            if (t == null) {
                t = createInstance(param);
            }

            return t;
        }
    }

    /**
     * 回收对象到池中
     *
     * @param t t
     */
    public void recycle(@NonNull T t) {
        Objects.requireNonNull(t, "t cannot be null");

        synchronized (lock) {
            // Past capacity the instance is dropped without a reset. A null argument throws before
            // the lock is taken.
            if (pool.size() < maxSize) {
                resetInstance(t);
                pool.offer(t);
            }
        }
    }

    /**
     * 重置对象
     *
     * @param t 待重置对象
     */
    protected abstract void resetInstance(T t);

}
