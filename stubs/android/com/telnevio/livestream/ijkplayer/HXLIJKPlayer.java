// Stand-in for the native ijk-based player (com.telnevio.livestream), which no registry serves: called members only.
// It decodes nothing. It reads the media's duration (MediaMetadataRetriever, for files and URLs) and plays a
// clock: the position advances with real time times the speed while playing, seeks move it, and the callback
// hears prepare/start/pause/seek/speed/progress/complete like the real player reports them.
package com.telnevio.livestream.ijkplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import player3.PlayerCallback;
import player3.Segment;
import player3.StateHolder;
import player3.TimeSource;

public class HXLIJKPlayer {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerCallback callback;
    private String path;
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;
    private boolean prepared;
    private float speed = 1.0f;
    private int scalingMode;
    private final Runnable progressTick = this::onProgressTick;

    public void initialize(Context context, StateHolder stateHolder) {
    }

    public void bindRenderView(View view) {
    }

    public void setHXLIjkOption(List<Segment> options) {
    }

    public void setLoadErrorHandlingPolicy(TimeSource policy) {
    }

    public void setRetryWhenNetConnected(boolean retry) {
    }

    public void setMediaPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setVideoPath(String path) {
        this.path = path;
        this.prepared = false;
        this.position = 0;
    }

    public void prepare() {
        duration = readDuration(path);
        prepared = duration >= 0;
        if (callback == null) {
            return;
        }
        if (prepared) {
            callback.onPrepare();
        } else {
            callback.onError();
        }
    }

    private static long readDuration(String path) {
        if (path == null) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path.startsWith("file://") ? path.substring(7) : path);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    public void play() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        if (callback != null) {
            callback.onStart();
        }
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(progressTick);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void release() {
        playing = false;
        prepared = false;
        handler.removeCallbacks(progressTick);
        if (callback != null) {
            callback.onRelease();
        }
    }

    public void stopDraggingProgress(long progress2Seek) {
        int prev = (int) getCurrentPosition();
        position = Math.max(0, Math.min(progress2Seek, duration));
        startedAt = SystemClock.elapsedRealtime();
        if (callback != null) {
            callback.onSeek(prev);
        }
    }

    public void setPlaybackSpeed(float factor) {
        position = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        float old = speed;
        speed = factor;
        if (callback != null) {
            callback.onSpeedChange((int) (factor * 100), (int) (old * 100));
        }
    }

    public float getCurrentPlaybackSpeed() {
        return speed;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long elapsed = (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return Math.min(position + elapsed, duration);
    }

    public long getDuration() {
        return Math.max(duration, 0);
    }

    public long getTcpSpeed() {
        return 0;
    }

    public void setScalingMode(int mode) {
        scalingMode = mode;
    }

    public int getCurrentScalingMode() {
        return scalingMode;
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    private void onProgressTick() {
        if (!playing) {
            return;
        }
        long current = getCurrentPosition();
        if (callback != null) {
            callback.onProgressUpdate(current, duration, duration > 0 ? current * 100f / duration : 0);
        }
        if (current >= duration) {
            playing = false;
            position = duration;
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }
}
