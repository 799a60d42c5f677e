/*
 * Common playback contract implemented by SystemPlayer and IjkPlayer, so callers can switch
 * engines. Events come back through the PlayerListener set on BasePlayer, and setPlaybackSpeed
 * reports whether the speed was applied.
 */
package player2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.MediaInfo;

public interface Player {
    void setScalingMode(int scalingMode);

    void setMediaInfo(@NonNull MediaInfo info);

    void seekTo(int msec);

    boolean setPlaybackSpeed(float speed);

    int getCurrentPosition();

    int getDuration();

    void bindRenderView(@Nullable View renderView);

    void pause();

    void prepareAsync();

    void release();

    void reset();

    void start();
}
