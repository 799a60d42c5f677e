/*
 * Receives an update check's outcome: the need-update flag or an error message.
 */
package app.update2;

public interface UpdateCallback {
    void onResult(int needUpdate);
    void onError(String msg);
}
