package player;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.player.PlayerState;

/**
 * Adds progress, state and target-state callbacks to the core listener; a cleared target is
 * reported to onTargetStateChanged as null.
 */
public interface PlayerListener extends player2.PlayerListener  {

    /**
     * 播放进度回调
     *
     * @param current 当前已播放的时间
     * @param total   音视频总时间
     * @param percent 播放进度的百分比，范围从 0 到 1
     */
    void onProgress(long current, long total, float percent);

    /**
     * 播放状态改变回调
     *
     * @param comingPlayerState 更新后的 currentPlayerState
     */
    void onStateChanged(@NonNull PlayerState comingPlayerState);

    /**
     * 播放目标状态改变回调
     *
     * @param currentTargetPlayerState 播放目标状态
     */
    void onTargetStateChanged(@NonNull PlayerState currentTargetPlayerState);

    /**
     * 调用 seekTo 后回调
     */
    void onSeekTo();
}
