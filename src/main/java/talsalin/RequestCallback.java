/*
 * Reports one request's progress: onStart before sending, then an error or a result.
 */
package talsalin;

import androidx.annotation.NonNull;

import app.error.ErrorInfo;

public interface RequestCallback<T> {
    void onStart();

    void onError(@NonNull ErrorInfo errorInfo);

    void onSuccess(@NonNull T type);
}
