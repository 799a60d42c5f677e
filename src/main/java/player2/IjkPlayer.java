/*
 * Adapts a MediaPlayerWrapper to the Player interface by turning each wrapper callback into a
 * PlayerListener event and sending the wrapper's internal logging to FileLogger. getPlayer builds
 * the wrapper lazily, and every public method goes through it. Only reset discards the wrapper,
 * and the next call then builds and configures a new one. Each control method logs its call and
 * catches any exception, logging the stack trace instead of rethrowing; the getters then return 0
 * and setPlaybackSpeed returns false. release and reset are not wrapped, so their failures reach
 * the caller.
 */
package player2;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.base.BaseApplication;

import app.player.MediaPlayerWrapper;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import http.log.LogSink;
import player.MediaInfo;
import player.PlayerError;
import player.PlayerInfo;
import player3.PlayerCallback;
import player3.Segment;
import player3.StateHolder;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayer extends BasePlayer {
    private MediaPlayerWrapper player;

    private boolean ready = false;

    /**
     * Builds the logging config that is passed to the wrapper at initialize. Its sink maps each
     * Android Log level onto the matching FileLogger method, folds ASSERT into error, and drops
     * any other level value without logging it.
     */
    private StateHolder createLogConfig() {
        StateHolder holder = new StateHolder();
        holder.setFlag(false);
        holder.setTarget(new LogSink() {
            @Override
            public void write(int level, String tag, String msg, Throwable throwable) {
                if (level == Log.VERBOSE) {
                    FileLogger.verbose(tag, msg);
                } else if (level == Log.DEBUG) {
                    FileLogger.debug(tag, msg);
                } else if (level == Log.INFO) {
                    FileLogger.info(tag, msg);
                } else if (level == Log.WARN) {
                    FileLogger.warn(tag, msg);
                } else if (level == Log.ERROR || level == Log.ASSERT) {
                    FileLogger.error(tag, msg);
                }
            }
        });
        return holder;
    }

    /**
     * Creates the wrapper on the first call and caches it in the field. Initialization, native
     * options and the callback are applied only once per instance, so changes to them take effect
     * only after reset clears the field.
     */
    private MediaPlayerWrapper getPlayer() {
        if (player == null) {
            player = new MediaPlayerWrapper();
            player.initialize(BaseApplication.getInstance(), createLogConfig());
            // The options are set right after initialize and before any path or prepare, because
            // every caller reaches the wrapper through this method first.
            List<Segment> rules = new ArrayList<>();
            rules.add(new Segment(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1));
            rules.add(new Segment(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0));
            player.setIjkOptions(rules);
            // Read each callback by what it forwards, not by its name. Every callback that reaches
            // the listener checks it for null at call time, so events that arrive before
            // setListener are only logged.
            player.setMediaPlayerCallback(new PlayerCallback() {
                @Override
                public void onRelease() {
                    FileLogger.debug(tag, "onPreparing");
                }

                @Override
                public void onPrepare() {
                    // The wrapper's onPrepare reaches the listener as onSeekComplete, not as a
                    // prepared event.
                    FileLogger.debug(tag, "onAccurateSeekComplete");
                    if (listener != null) {
                        listener.onSeekComplete();
                    }
                }

                @Override
                public void onStart() {
                    // onStart is what signals readiness to the listener, as onPrepared, so callers
                    // that wait for preparation before calling start depend on this mapping.
                    FileLogger.debug(tag, "onPrepared");
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }

                @Override
                public void onStop() {
                    // These buffering signals carry no percentage. onStop reports a fixed 100 and
                    // onError further down reports a fixed 0, so the listener only sees the two
                    // ends of a buffering phase.
                    FileLogger.debug(tag, "onPlayingBufferingEnd");
                    if (listener != null) {
                        listener.onBufferingUpdate(100);
                    }
                }

                @Override
                public void onPause() {
                    FileLogger.debug(tag, "onPaused");
                }

                @Override
                public void onSeek(int msec) {
                }

                @Override
                public void onVolumeChange(int what, int extra) {
                    // onVolumeChange carries the error codes; what and extra are wrapped unchanged
                    // into a PlayerError, and the listener's boolean result is ignored.
                    FileLogger.debug(tag, "onError what:" + what +",extra:"+extra);
                    if (listener != null) {
                        listener.onError(new PlayerError(what, extra));
                    }
                }

                @Override
                public void onSpeedChange(int what, int extra) {
                    // onSpeedChange carries the info codes, which are passed through unchanged as
                    // a PlayerInfo; the listener's boolean result is ignored.
                    FileLogger.debug(tag, "onInfo() what:" + what + ",extra:" + extra);
                    if (listener != null) {
                        listener.onInfo(new PlayerInfo(what, extra));
                    }
                }

                @Override
                public void onComplete() {
                    FileLogger.debug(tag, "onAccurateSeekStart");
                }

                @Override
                public void onWindowChange(int videoWidth, int videoHeight, int videoSarNum, int videoSarDen) {
                    // Video size changes are only logged, because PlayerListener has no event for
                    // them.
                    FileLogger.debug(tag, "--> onVideoSizeChanged() videoWidth:" + videoWidth + ",videoHeight:" + videoHeight+",videoSarNum="+videoSarNum+",videoSarDen="+videoSarDen);
                }

                @Override
                public void onRangeUpdate(long position, long total, float percentage) {
                }

                @Override
                public void onBuffering() {
                    // Completion reaches the listener through onBuffering.
                    FileLogger.debug(tag, "onCompleted");
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }

                @Override
                public void onProgressUpdate(long position, long total, float percentage) {
                }

                @Override
                public void onError() {
                    // Paired with onStop: a fixed 0 marks the start of buffering.
                    FileLogger.debug(tag, "onPlayingBufferingStart");
                    if (listener != null) {
                        listener.onBufferingUpdate(0);
                    }
                }

                @Override
                public void onResume() {
                    FileLogger.debug(tag, "onPlaying");
                }
            });
        }
        return player;
    }

    @Override
    public void setScalingMode(int scalingMode) {
        FileLogger.debug(tag, "setScalingMode() | mode=" + scalingMode);
        try {
            getPlayer().setScalingMode(scalingMode);
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void setMediaInfo(@NonNull MediaInfo mediaInfo) {
        FileLogger.debug(tag, "setMediaInfo() | mediaInfo=" + mediaInfo);
        try {
            // Only the path is used; unlike SystemPlayer, the screen-on flag from the media info
            // is not applied.
            getPlayer().setVideoPath(mediaInfo.getPath());
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void seekTo(int msec) {
        FileLogger.debug(tag, "seekTo() | msec=" + msec);
        try {
            // Seeking goes through stopDraggingProgress with the target in milliseconds. Its
            // completion comes back through the onPrepare callback above.
            getPlayer().stopDraggingProgress(msec);
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public boolean setPlaybackSpeed(float speed) {
        FileLogger.debug(tag, "setPlaybackSpeed() | speed=" + speed);
        try {
            getPlayer().setPlaybackSpeed(speed);
            return true;
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        try {
            // The wrapper's long position is narrowed to int. A value above 2,147,483,647 ms
            // (about 24.8 days) would wrap to a negative number.
            return (int) getPlayer().getCurrentPosition();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            // Narrowed to int in the same way as the position. Because 0 is also returned when the
            // call throws, a result of 0 cannot tell an unknown duration from a failure.
            return (int) getPlayer().getDuration();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        return 0;
    }

    @Override
    public void bindRenderView(@Nullable View renderView) {
        FileLogger.debug(tag, "bindRenderView() | renderView=" + renderView);
        try {
            // The view is passed on as is, including null.
            getPlayer().bindRenderView(renderView);
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void pause() {
        FileLogger.debug(tag, "pause()");
        try {
            getPlayer().pause();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void prepareAsync() {
        FileLogger.debug(tag, "prepareAsync()");
        try {
            // prepareAsync maps to the wrapper's prepare; readiness arrives through the onStart
            // callback.
            getPlayer().prepare();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void release() {
        FileLogger.debug(tag, "release()");
        // Goes through getPlayer, so with no wrapper yet it builds and configures one only to
        // release it. The field keeps the released instance, and the call sits outside any try.
        getPlayer().release();
    }

    @Override
    public void reset() {
        FileLogger.debug(tag, "reset()");
        // Releases the wrapper and clears the field, so the next call to any method builds a
        // freshly configured instance. A second reset in a row does nothing because of the null
        // check.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void start() {
        FileLogger.debug(tag, "start()");
        try {
            // start maps to the wrapper's play.
            getPlayer().play();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
    }
}
