package permission.callback;

/**
 * Receives the outcome of a permission request (the granted or the denied permissions).
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
