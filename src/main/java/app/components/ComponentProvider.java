package app.components;

import androidx.annotation.Nullable;

/**
 * Supplies a component that may be absent; get() returns null then.
 */
public interface ComponentProvider<T> {
    @Nullable
    T get();
}
