/*
 * Callback contract that delivers either a nullable result or nullable error info.
 */
package app.callback2;

import androidx.annotation.Nullable;

import app.error.ErrorInfo;

public interface ResultCallback<T> {
    void onSuccess(@Nullable T result);

    void onError(@Nullable ErrorInfo errorInfo);
}
