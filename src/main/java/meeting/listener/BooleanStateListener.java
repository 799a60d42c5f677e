/*
 * Listener for audio and video on or off changes, each given as a boolean.
 */
package meeting.listener;

public interface BooleanStateListener {
    void onAudioStateChanged(boolean isAudioOn);

    void onVideoStateChanged(boolean isVideoOn);
}
