package meeting.listener;

/**
 * Called once the room client has been closed and released; delivered on the main thread.
 */
public interface CloseListener {
    void onClosed();
}
