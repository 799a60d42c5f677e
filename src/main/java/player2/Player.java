package player2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.MediaInfo;

public interface Player {
    void setScalingMode2(int scalingMode);

    void setMediaInfo(@NonNull MediaInfo info);

    void seekTo2(int msec);

    /**
     * True only when the underlying player accepted the speed without throwing.
     */
    boolean setPlaybackSpeed2(float speed);

    int getCurrentPosition();

    int getDuration();

    void bindRenderView3(@Nullable View renderView);

    void pause();

    void prepareAsync();

    void release();

    void reset();

    void start();
}
