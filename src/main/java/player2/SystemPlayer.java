/*
 * Adapts android.media.MediaPlayer to the Player interface. The MediaPlayer is created lazily, and
 * its six event listeners point at private methods that forward to the optional PlayerListener.
 * Callers must follow MediaPlayer's state order: setMediaInfo, bindRenderView, prepareAsync, then
 * start once onPrepared arrives. Calls made out of order throw inside MediaPlayer and are only
 * logged here. Most control methods catch and log exceptions, with the getters returning 0 and
 * setPlaybackSpeed returning false; release and reset are not wrapped.
 */
package player2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import player.MediaInfo;
import player.PlayerError;
import player.PlayerInfo;

public class SystemPlayer extends BasePlayer {
    private MediaPlayer mediaPlayer;

    /**
     * Creates the MediaPlayer on first use and wires all of its listeners before returning it, so
     * events from the very first operation are already forwarded.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // The stream type only takes effect if it is set before prepare. It is set here
            // because every path to prepareAsync passes through this method.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnBufferingUpdateListener(this::onBufferingUpdate);
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnErrorListener(this::onError);
            mediaPlayer.setOnInfoListener(this::onInfo);
            mediaPlayer.setOnSeekCompleteListener(this::onSeekComplete);
        }
        return mediaPlayer;
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    private void onBufferingUpdate(MediaPlayer player, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    private void onCompletion(MediaPlayer player) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    private boolean onError(MediaPlayer player, int what, int extra) {
        if (listener != null) {
            listener.onError(new PlayerError(what, extra));
        }
        // Returning true marks the error as handled, which under MediaPlayer's contract keeps
        // OnCompletionListener from firing as well. This applies even when no listener is set.
        return true;
    }

    private boolean onInfo(MediaPlayer player, int what, int extra) {
        if (listener != null) {
            return listener.onInfo(new PlayerInfo(what, extra));
        }
        // With a listener, its answer goes back to MediaPlayer unchanged; without one, the info is
        // reported as not handled.
        return false;
    }

    private void onSeekComplete(MediaPlayer player) {
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void setScalingMode(int mode) {
        FileLogger.debug(tag, "setScalingMode() | mode=" + mode);
        try {
            getMediaPlayer().setVideoScalingMode(mode);
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void setMediaInfo(@NonNull MediaInfo mediaInfo) {
        FileLogger.debug(tag, "setMediaInfo() | mediaInfo=" + mediaInfo);
        try {
            // setDataSource is only valid on an idle MediaPlayer, so a second call without reset
            // throws and is only logged.
            getMediaPlayer().setDataSource(mediaInfo.getPath());
            // Skipped if setDataSource throws, because both calls share one try.
            getMediaPlayer().setScreenOnWhilePlaying(mediaInfo.isScreenOnWhilePlaying());
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void seekTo(int msec) {
        FileLogger.debug(tag, "seekTo() | msec=" + msec);
        try {
            getMediaPlayer().seekTo(msec);
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public boolean setPlaybackSpeed(float speed) {
        FileLogger.debug(tag, "setPlaybackSpeed() | speed=" + speed);
        // PlaybackParams exists from API 23 (M) onward; on older versions no attempt is made and
        // false is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                // Reads the current params and changes only the speed, keeping the other settings
                // as they are.
                PlaybackParams params = getMediaPlayer().getPlaybackParams();
                params.setSpeed(speed);
                getMediaPlayer().setPlaybackParams(params);
                return true;
            } catch (Exception e) {
                FileLogger.error(tag, "setPlaySpeed: " + ExceptionUtils.getStackTrace(e));
            }
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        // Logged on every call, so polling the position adds a log line each time.
        FileLogger.debug(tag, "getCurrentPosition()");
        try {
            return getMediaPlayer().getCurrentPosition();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            return getMediaPlayer().getDuration();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        return 0;
    }

    @Override
    public void bindRenderView(@Nullable View renderView) {
        FileLogger.debug(tag, "bindRenderView() | renderView=" + renderView);
        try {
            // Only a SurfaceView yields a holder. null or any other view passes null to
            // setDisplay, which leaves the video without a display surface; a TextureView, for
            // example, ends up with no output.
            SurfaceHolder holder = null;
            if (renderView != null && renderView instanceof SurfaceView) {
                holder = ((SurfaceView) renderView).getHolder();
            }
            getMediaPlayer().setDisplay(holder);
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void pause() {
        FileLogger.debug(tag, "pause()");
        try {
            getMediaPlayer().pause();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void prepareAsync() {
        FileLogger.debug(tag, "prepareAsync()");
        try {
            getMediaPlayer().prepareAsync();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void release() {
        FileLogger.debug(tag, "release()");
        // Goes through getMediaPlayer, so with no player it builds one only to release it. The
        // field is not cleared, and a failure reaches the caller.
        getMediaPlayer().release();
    }

    @Override
    public void reset() {
        FileLogger.debug(tag, "reset()");
        // Unlike IjkPlayer, keeps the same instance and returns it to the idle state, after which
        // setMediaInfo can set a new source.
        getMediaPlayer().reset();
    }

    @Override
    public void start() {
        FileLogger.debug(tag, "start()");
        try {
            getMediaPlayer().start();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }
}
