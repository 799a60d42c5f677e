/*
 * Wraps one HXLIJKPlayer and forwards each call to it unchanged, except bindRenderView, which
 * filters its argument first. The wrapper checks no call order; any order the player needs is
 * enforced by HXLIJKPlayer itself.
 */
package app.player;

import android.content.Context;
import android.view.View;

import com.telnevio.livestream.ijkplayer.HXLIJKPlayer;
import com.telnevio.livestream.ijkplayer.video.BaseRenderViewContainer;
import com.telnevio.livestream.mediaplayer.render.HXLSurfaceRenderView;
import com.telnevio.livestream.mediaplayer.render.HXLTextureRenderView;

import java.util.List;

import player3.PlayerCallback;
import player3.Segment;
import player3.StateHolder;
import player3.TimeSource;

import http.log.HttpLogger;

public class MediaPlayerWrapper {

    /**
     * Created with the wrapper and never reassigned, so each wrapper drives exactly one player for
     * its whole lifetime.
     */
    private HXLIJKPlayer player = new HXLIJKPlayer();

    /**
     * Accepts only HXLTextureRenderView or HXLSurfaceRenderView; a null or any other view is
     * logged and ignored, and the player is not called.
     */
    public void bindRenderView(View view) {
        if (view == null) {
            HttpLogger.error("HXLMediaPlayer --> bindRenderView() view is null !");
            return;
        }
        if (view instanceof HXLTextureRenderView || view instanceof HXLSurfaceRenderView) {
            // The cast to BaseRenderViewContainer throws ClassCastException if an accepted view
            // type does not extend it.
            player.bindRenderView((View) (BaseRenderViewContainer) view);
        } else {
            HttpLogger.error("HXLMediaPlayer --> bindRenderView() view instanceof " + view + " not support !");
        }
    }

    public float getPlaybackSpeed() {
        return player.getCurrentPlaybackSpeed();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getScalingMode() {
        return player.getCurrentScalingMode();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getTcpSpeed() {
        return player.getTcpSpeed();
    }

    public void initialize(Context context, StateHolder stateHolder) {
        player.initialize(context, stateHolder);
    }

    public void pause() {
        player.pause();
    }

    public void play() {
        player.play();
    }

    public void prepare() {
        player.prepare();
    }

    /**
     * The field keeps the released player afterwards, and this wrapper never creates another one.
     */
    public void release() {
        player.release();
    }

    /**
     * The method names here differ from the player's: this forwards to setHXLIjkOption.
     */
    public void setIjkOptions(List<Segment> options) {
        player.setHXLIjkOption(options);
    }

    public void setLoadErrorHandlingPolicy(TimeSource loadErrorHandler) {
        player.setLoadErrorHandlingPolicy(loadErrorHandler);
    }

    public void setMediaPlayerCallback(PlayerCallback callback) {
        player.setMediaPlayerCallback(callback);
    }

    public void setPlaybackSpeed(float factor) {
        player.setPlaybackSpeed(factor);
    }

    public void setRetryWhenNetConnected(boolean retry) {
        player.setRetryWhenNetConnected(retry);
    }

    public void setScalingMode(int mode) {
        player.setScalingMode(mode);
    }

    public void setVideoPath(String path) {
        player.setVideoPath(path);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void stopDraggingProgress(long progress2Seek) {
        player.stopDraggingProgress(progress2Seek);
    }

}
