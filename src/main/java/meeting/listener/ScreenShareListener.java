package meeting.listener;

/**
 * Told when a screen share starts being set up (true) and when that setup has finished (false).
 */
public interface ScreenShareListener {
    void onScreenShareInProgress(boolean isInProgress);
}
