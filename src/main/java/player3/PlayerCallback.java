/*
 * Receives playback events, one method per event, covering lifecycle, seeking, buffering, speed,
 * volume, window geometry and progress, with no return values.
 */
package player3;

public interface PlayerCallback {

    void onStart();

    void onSeek(int prev);

    void onStop();

    void onPause();

    void onResume();

    void onBuffering();

    void onComplete();

    void onError();

    void onRelease();

    /**
     * Passes both the new speed and the previous one.
     */
    void onSpeedChange(int speed, int oldPlaySpeed);

    void onPrepare();

    void onVolumeChange(int volume, int maxVolume);

    void onWindowChange(int width, int weight, int left, int top);

    /**
     * Passes the current and total positions along with a percentage float.
     */
    void onProgressUpdate(long current, long total, float percentage);

    void onRangeUpdate(long start, long end, float precent);

}
