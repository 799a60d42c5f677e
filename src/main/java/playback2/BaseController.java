/*
 * Base for the playback control bars. It binds the shared widgets under a root view, turns their
 * clicks and seek bar drags into PlaybackListener calls, and offers setters the playback owner
 * uses to push time, progress, speed and play state back into the views. The constructor runs
 * initViews and then observes the view model's red dot LiveData against the fragment's view
 * lifecycle, so it must be built after the fragment's view exists. Subclasses supply the icons and
 * the chapter panel type and can hook seek start and stop. Progress travels as a 0–1 fraction
 * scaled by the seek bar's max.
 */
package playback2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

import app.recording.ThumbColorAnimManager;

import app.util2.ClickUtils;
import app.util2.FileLogger;

public abstract class BaseController implements PlaybackController {

    /**
     * Uses the runtime subclass name, so log lines show, for example, AudioController rather than
     * BaseController.
     */
    protected final String tag = this.getClass().getSimpleName();

    @NonNull
    protected Fragment fragment;
    @NonNull
    protected RecordDetailViewModel viewModel;
    /**
     * Application context taken from the root view; VideoBaseController loads its dimensions and
     * drawables through it.
     */
    protected Context context;
    @NonNull
    protected final PlaybackListener listener;
    protected ViewGroup rootView;
    protected AppCompatSeekBar progressSeekBar;
    private TextView currentTimeTv;
    private TextView durationTv;
    private ImageView playPauseIv;
    private TextView playbackSpeedTv;
    private ImageView chapterIv;
    private View redDotView;
    private ThumbColorAnimManager thumbColorAnimManager;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so programmatic setProgress
     * calls never reach onSeekProgressChanged.
     */
    private boolean isSeeking = false;

    public BaseController(@NonNull Fragment fragment, @NonNull RecordDetailViewModel viewModel, @NonNull ViewGroup rootView, @NonNull PlaybackListener listener) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.context = rootView.getContext().getApplicationContext();
        this.listener = listener;
        // initViews is overridable and runs inside this constructor, before subclass field
        // initializers. Subclass fields assigned there must therefore have no initializer, or the
        // initializer would overwrite them afterwards.
        initViews(rootView);
        observeViewModel();
    }

    /**
     * Created lazily, so release() only touches a manager that setSeekBarAnimated actually
     * created.
     */
    private ThumbColorAnimManager getSeekBarAnimator() {
        if (thumbColorAnimManager == null) {
            thumbColorAnimManager = new ThumbColorAnimManager();
        }
        return thumbColorAnimManager;
    }

    private void observeViewModel() {
        viewModel.getRedDotHiddenLiveData()
                .observe(fragment.getViewLifecycleOwner(), this::updateRedDotVisibility);
    }

    private void updateRedDotVisibility(Boolean showRedDot) {
        if (redDotView != null) {
            // True sets INVISIBLE, which hides the dot but keeps its layout space; false makes it
            // VISIBLE. The null check covers layouts without redDotView.
            redDotView.setVisibility(showRedDot ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void onPlayPauseClick(View v) {
        // Clicks that ClickUtils flags as too fast are dropped before they reach the listener. The
        // same check guards each click handler here.
        if (ClickUtils.isGlobalFastClick()) return;

        listener.onPlayPauseClicked();
    }

    private void onPlaybackSpeedClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        listener.onPlaybackSpeedClicked();
    }

    private void onChapterClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        // Passes the subclass's panel type so a single listener can tell audio, video and
        // fullscreen bars apart.
        listener.onChapterClicked(getChapterPanelType());
    }

    @NonNull
    protected abstract RecordDetailConstants.ChapterPanelType getChapterPanelType();

    /**
     * Empty hooks that run after the listener has been told about the seek start or stop.
     * Subclasses change the seek bar styling here.
     */
    protected void onSeekTrackingStarted() {
    }

    protected void onSeekTrackingStopped() {
    }

    @Override
    public final void updatePlaybackSpeed(String speedText) {
        FileLogger.debug(tag, "updatePlaybackSpeed : speed = " + speedText);
        playbackSpeedTv.setText(speedText);
    }

    @Override
    public void setChapterVisibility(int visibility) {
        FileLogger.debug(tag, "setChapterTvVisibility : visibility = " + visibility);
        chapterIv.setVisibility(visibility);
    }

    @Override
    public SeekBar getSeekBar() {return progressSeekBar;}

    @Override
    public final void setSeekBarAnimated(boolean animatable) {
        // True registers the progress seek bar with the thumb color animator and false unregisters
        // it. Either path creates the manager if it does not exist yet.
        if (animatable) {
            getSeekBarAnimator().addSeekBar(progressSeekBar);
        } else {
            getSeekBarAnimator().removeSeekBar(progressSeekBar);
        }
    }

    @DrawableRes
    protected abstract int getPauseIconRes();

    @DrawableRes
    protected abstract int getPlayIconRes();

    @Override
    public final void setPlayPauseState(boolean isPlaying) {
        playPauseIv.setBackgroundResource(isPlaying ? getPauseIconRes() : getPlayIconRes());
    }

    @Override
    public void setDurationText(String duration) {
        durationTv.setText(duration);
    }

    @Override
    public void setProgress(float percent) {
        // Scales percent to the seek bar's integer range and truncates it. For example, 0.456 with
        // max 100 gives 45.
        int progress = (int) (percent * progressSeekBar.getMax());
        progressSeekBar.setProgress(progress);
    }

    @Override
    public void setPlaybackSpeedVisibility(int visibility) {
        FileLogger.debug(tag, "setPlaybackSpeedTextViewVisibility : visibility = " + visibility);
        playbackSpeedTv.setVisibility(visibility);
    }

    @Override
    public void setCurrentTimeText(String time) {
        currentTimeTv.setText(time);
    }

    @Override
    public void release() {
        FileLogger.debug(tag, "release");

        // Only the animator is released here; the LiveData observer is tied to the fragment's view
        // lifecycle instead.
        if (thumbColorAnimManager != null) {
            thumbColorAnimManager.release();
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        FileLogger.debug(tag, "setVisibility : visibility = " + visibility);
        rootView.setVisibility(visibility);
    }

    protected void initViews(@NonNull ViewGroup rootView) {
        this.rootView = rootView;

        // Every id except redDotView is used below without a null check, so each one must exist
        // under rootView.
        progressSeekBar = rootView.findViewById(R.id.progress_seek_bar);
        currentTimeTv = rootView.findViewById(R.id.current_time_tv);
        durationTv = rootView.findViewById(R.id.duration_tv);
        playPauseIv = rootView.findViewById(R.id.resumePauseIv);
        playbackSpeedTv = rootView.findViewById(R.id.playback_speed_tv);
        chapterIv = rootView.findViewById(R.id.chapterIv);
        redDotView = rootView.findViewById(R.id.redDotView);

        playPauseIv.setOnClickListener(this::onPlayPauseClick);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isSeeking) {
                    // Reads the bar's own progress rather than the callback argument. For example,
                    // progress 30 of max 120 reports 0.25.
                    float percent = progressSeekBar.getProgress() * 1f / progressSeekBar.getMax();
                    listener.onSeekProgressChanged(percent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FileLogger.debug(tag, "onStartTrackingTouch");

                // isSeeking is set before the listener is notified, so progress changes during the
                // drag are forwarded.
                isSeeking = true;
                listener.onSeekStarted();
                onSeekTrackingStarted();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FileLogger.debug(tag, "onStopTrackingTouch");

                // Cleared first, so progress changes after the stop are not reported as seek
                // progress. The final position is sent with onSeekStopped instead.
                isSeeking = false;
                listener.onSeekStopped(progressSeekBar.getProgress() * 1f / progressSeekBar.getMax());
                onSeekTrackingStopped();
            }
        });

        playbackSpeedTv.setOnClickListener(this::onPlaybackSpeedClick);

        chapterIv.setOnClickListener(this::onChapterClick);
    }
}
