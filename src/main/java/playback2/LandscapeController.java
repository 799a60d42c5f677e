/*
 * Full-screen video control bar. It inherits the video seek styling and the fullscreen button from
 * VideoBaseController. It differs only in reporting VIDEO_LANDSCAPE as its controller type and
 * FULLSCREEN as the chapter panel type sent with chapter clicks.
 */
package playback2;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

public class LandscapeController extends VideoBaseController {

    public LandscapeController(@NonNull Fragment fragment, @NonNull RecordDetailViewModel viewModel, @NonNull ViewGroup rootView, @NonNull PlaybackListener listener) {
        super(fragment, viewModel, rootView, listener);
    }

    @Override
    public PlaybackControllerType getControllerType() {
        return PlaybackControllerType.VIDEO_LANDSCAPE;
    }

    @NonNull
    @Override
    protected RecordDetailConstants.ChapterPanelType getChapterPanelType() {
        return RecordDetailConstants.ChapterPanelType.FULLSCREEN;
    }
}
