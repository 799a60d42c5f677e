/*
 * Callback that hands back an integer result code together with a typed payload.
 */
package app.error;

public interface ResultCallback<T> {
    void onResult(int code, T info);
}
