/*
 * Holds the playback state a media player view reads: the player state, an optional target state,
 * seeking and buffering flags, the position, the duration and the progress fraction. Formatted
 * time strings are cached next to the raw milliseconds. Setters refresh a cache only when the
 * value changes, and getters build a missing one lazily. isLoading and canPlay combine these
 * fields, and a PAUSED target state suppresses both the loading and the awaiting-start results.
 */
package playback;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.player.PlayerState;

import app.recording.TimeFormatter;
import app.util2.FileLogger;

public class PlayData {
    /**
     * Holds the player's PlayerState, read by getPlayerState and set by setPlayerState. The
     * millisecond position is kept in currentPositionMs.
     */
    private @NonNull
    PlayerState currentPosition;

    /**
     * Null means no target state. isLoading and canPlay only react when it equals PAUSED.
     */
    private @Nullable
    PlayerState targetPlayerState;

    private boolean seeking; // 正在 seek position

    // 缓存百分比
    private int bufferedPercent;

    // 当前播放进度(msec)
    private long currentPositionMs;

    /**
     * Cache of the formatted position; when it is null or empty, the next read rebuilds it.
     */
    private String currentPositionFormat;

    /**
     * Stays 0 until setDuration receives a non-zero value. reset leaves this field and
     * durationFormat unchanged.
     */
    private long duration;

    private String durationFormat;

    // 当前播放进度占比
    private float progress;

    public PlayData() {
        super();

        currentPosition = PlayerState.IDLE;
        targetPlayerState = null;
        seeking = false;
        bufferedPercent = 0;
        currentPositionMs = 0;

        currentPositionFormat = null;
        progress = 0;
    }

    @Override
    public String toString() {
        return "PlayData{" +
                "playerState=" + currentPosition +
                ", targetPlayerState=" + targetPlayerState +
                ", seeking=" + seeking +
                ", bufferedPercent=" + bufferedPercent +
                ", currentPosition=" + currentPositionMs +
                ", currentPositionFormat='" + currentPositionFormat + '\'' +
                ", duration=" + duration +
                ", durationFormat='" + durationFormat + '\'' +
                ", progress=" + progress +
                '}';
    }

    public long getCurrentPosition() {
        return currentPositionMs;
    }

    public String getCurrentPositionFormat() {
        // Formats lazily when the cache is empty, for example after the constructor or reset has
        // set it to null.
        if (TextUtils.isEmpty(currentPositionFormat)) {
            currentPositionFormat = TimeFormatter.formatDuration(currentPositionMs);
        }

        return currentPositionFormat;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationFormat() {
        if (TextUtils.isEmpty(durationFormat)) {
            durationFormat = TimeFormatter.formatDuration(duration);
        }

        return durationFormat;
    }

    public @NonNull
    PlayerState getPlayerState() {
        return currentPosition;
    }

    public float getProgress() {
        return progress;
    }

    public @Nullable PlayerState getTargetPlayerState() {
        return targetPlayerState;
    }

    public boolean isLoading() {
        // Example: a STARTED state that is not seeking with bufferedPercent 50 counts as loading.
        // At 0 or 100, buffering adds nothing.
        boolean loading = currentPosition == PlayerState.PREPARING
                || currentPosition == PlayerState.RETRYING
                || isSeeking()
                || (bufferedPercent > 0 && bufferedPercent < 100);

        // 需要排除 播放器当前未播放但是正在执行 loading
        return loading && targetPlayerState != PlayerState.PAUSED;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void reset() {
        currentPosition = PlayerState.IDLE;
        targetPlayerState = null;

        seeking = false;
        bufferedPercent = 0;
        currentPositionMs = 0;
        currentPositionFormat = null;
        progress = 0;
    }

    public void setBufferedPercent(int bufferedPercent) {
        this.bufferedPercent = bufferedPercent;
    }

    public void setCurrentPosition(long currentPositionMs) {
        // Re-formats only on a real change, so repeated updates at the same millisecond skip the
        // formatter.
        if (this.currentPositionMs != currentPositionMs) {
            this.currentPositionMs = currentPositionMs;
            currentPositionFormat = TimeFormatter.formatDuration(currentPositionMs);
        }
    }

    public void setDuration(long durationMs) {
        // A zero duration is logged and ignored, so any earlier duration and its formatted string
        // remain.
        if (durationMs == 0) {
            FileLogger.warn("PlaybackData", "setDuration() | duration is 0");
            return;
        }

        if (this.duration != durationMs) {
            this.duration = durationMs;
            durationFormat = TimeFormatter.formatDuration(durationMs);
        }
    }

    public void setPlayerState(@NonNull PlayerState playerState) {
        this.currentPosition = playerState;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setTargetPlayerState(@Nullable PlayerState targetPlayerState) {
        this.targetPlayerState = targetPlayerState;
    }

    public boolean canPlay() {
        // A null target counts as not PAUSED, so a PREPARING state with no target can play.
        boolean playAwaitToStart = (currentPosition == PlayerState.PREPARING || currentPosition == PlayerState.RETRYING)
                && PlayerState.PAUSED != targetPlayerState;
        // Every other state, such as IDLE, returns false.
        return playAwaitToStart || currentPosition == PlayerState.STARTED;
    }
}
