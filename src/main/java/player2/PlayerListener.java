/*
 * Events a player forwards to its owner. Only SystemPlayer's onInfo passes a boolean result back
 * to the engine.
 */
package player2;

import androidx.annotation.NonNull;

import player.PlayerError;
import player.PlayerInfo;

public interface PlayerListener {
    void onPrepared();

    void onBufferingUpdate(int percent);

    boolean onError(@NonNull PlayerError error);

    void onSeekComplete();

    void onCompletion();

    boolean onInfo(@NonNull PlayerInfo info);
}
