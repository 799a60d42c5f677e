/*
 * Audio variant of the playback control bar. It keeps all of BaseController's shared seek bar,
 * timing and click behaviour. It supplies only the AUDIO controller type, the AUDIO chapter panel
 * type sent with chapter clicks, and the audio play and pause icons that setPlayPauseState
 * switches between.
 */
package playback2;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

public class AudioController extends BaseController {

    public AudioController(@NonNull Fragment fragment, @NonNull RecordDetailViewModel viewModel, @NonNull ViewGroup rootView, @NonNull PlaybackListener listener) {
        super(fragment, viewModel, rootView, listener);
    }

    @Override
    public PlaybackControllerType getControllerType() {
        return PlaybackControllerType.AUDIO;
    }

    @NonNull
    @Override
    protected RecordDetailConstants.ChapterPanelType getChapterPanelType() {
        return RecordDetailConstants.ChapterPanelType.AUDIO;
    }

    @Override
    protected int getPauseIconRes() {
        return R.drawable.tmt_ic_record_audio_pause;
    }

    @Override
    protected int getPlayIconRes() {
        return R.drawable.tmt_ic_record_audio_play;
    }
}
