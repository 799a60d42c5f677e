/*
 * Portrait video control bar that keeps a second seek bar in step with the main one. It also makes
 * a fully transparent main bar visible while the user drags it. Alpha is saved when the drag
 * starts and restored when it stops, with -1 meaning that nothing was saved.
 */
package playback2;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

public class PortraitController extends VideoBaseController {

    /**
     * Assigned in initViews during the base constructor. It has no initializer, so that assignment
     * is not overwritten afterwards.
     */
    private AppCompatSeekBar disableProgressSeekBar;
    private float savedAlpha = -1f;

    public PortraitController(@NonNull Fragment fragment, @NonNull RecordDetailViewModel viewModel, @NonNull ViewGroup rootView, @NonNull PlaybackListener listener) {
        super(fragment, viewModel, rootView, listener);
    }

    @NonNull
    @Override
    protected RecordDetailConstants.ChapterPanelType getChapterPanelType() {
        return RecordDetailConstants.ChapterPanelType.VIDEO;
    }

    @Override
    protected void initViews(@NonNull ViewGroup rootView) {
        super.initViews(rootView);

        disableProgressSeekBar = rootView.findViewById(R.id.disable_progress_seek_bar);
    }

    @Override
    protected void onSeekTrackingStarted() {
        super.onSeekTrackingStarted();
        float alpha = progressSeekBar.getAlpha();
        // Only a fully transparent bar is forced opaque. Any other alpha is left alone and nothing
        // is saved, so the stop leaves it untouched.
        if (alpha == 0f) {
            savedAlpha = alpha;
            progressSeekBar.setAlpha(1f);
        }
    }

    @Override
    protected void onSeekTrackingStopped() {
        super.onSeekTrackingStopped();
        if (savedAlpha >= 0f) {
            progressSeekBar.setAlpha(savedAlpha);
        }
        // Reset after every stop, so a later drag that starts at a non-zero alpha does not restore
        // an old value.
        savedAlpha = -1f;
    }

    @Override
    public PlaybackControllerType getControllerType() {
        return PlaybackControllerType.VIDEO_PORTRAIT;
    }

    @Override
    public void setProgress(float percent) {
        super.setProgress(percent);
        // Scales by the main bar's max, so both bars show the same position only if their max
        // values match.
        int progress = (int) (percent * progressSeekBar.getMax());
        disableProgressSeekBar.setProgress(progress);
    }
}
