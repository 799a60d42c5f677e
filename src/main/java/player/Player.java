/*
 * Adds listener registration, a state query, a retry policy and one-call media playback on top of
 * the core player contract.
 */
package player;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.player.PlayerState;

public interface Player extends player2.Player {

    void setListener(PlayerListener listener);

    @NonNull
    PlayerState getPlayerState();

    void setRetryPolicy(RetryPolicy retryPolicy);

    void playMediaInfo(@NonNull MediaInfo mediaInfo);
}
