/*
 * Contract between the playback owner and a control bar. The owner pushes speed text, timing text,
 * progress, play state and visibility into the controller, and the controller reports user actions
 * back through the nested PlaybackListener.
 */
package playback2;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;

public interface PlaybackController {

    void updatePlaybackSpeed(String speed);

    PlaybackControllerType getControllerType();
    void setChapterVisibility(int visibility);
    SeekBar getSeekBar();
    void setSeekBarAnimated(boolean animatable);
    void setPlayPauseState(boolean playing);
    void setDurationText(String duration);
    void setProgress(float percent);
    void setPlaybackSpeedVisibility(int visibility);
    void setCurrentTimeText(String time);
    void release();
    void setVisibility(int visibility);

    interface PlaybackListener {
        void onFullscreenClicked();
        void onPlaybackSpeedClicked();
        void onPlayPauseClicked();
        void onChapterClicked(@NonNull RecordDetailConstants.ChapterPanelType chapterPanelType);
        /**
         * In BaseController, onSeekStarted comes before any onSeekProgressChanged, and
         * onSeekStopped carries the final fraction of the bar's max.
         */
        void onSeekStarted();
        void onSeekProgressChanged(float percent); // percent: 0f ~ 1f
        void onSeekStopped(float percent);
    }
}
