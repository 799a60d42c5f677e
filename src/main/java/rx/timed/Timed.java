/*
 * Immutable holder pairing a value with a time and its unit, with value-based equality and
 * hashing.
 */
package rx.timed;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

/**
 * Holds a value of type {@code T} together with a time value and its {@link TimeUnit}.
 *
 * @param <T> the value type
 */
public final class Timed<T> {
    final T value;
    final long time;
    final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // Fails fast with a NullPointerException when unit is null; value may be null.
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return time;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Timed) {
            Timed<?> timed = (Timed<?>) o;
            // The times and units must match exactly, so 1000 milliseconds and 1 second are not
            // equal.
            return ObjectHelper.equals(value, timed.value)
                    && time == timed.time
                    && ObjectHelper.equals(unit, timed.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = value != null ? value.hashCode() : 0;
        final long time = this.time;
        // Folds the upper bits of the long into the int hash.
        hash = 31 * hash + (int)(time ^ (time >>> 31));
        // The unit is never null, because the constructor rejects null.
        return hash * 31 + unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
