package uistate;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.PlaybackSpeedVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback speed dialog request: show with the speeds to choose from, or hide.
 */
public class SpeedDialogState {
    private final boolean show;
    @NonNull
    private final List<PlaybackSpeedVo> speedList;

    public SpeedDialogState(boolean show, @NonNull List<PlaybackSpeedVo> speedList) {
        this.show = show;
        this.speedList = new ArrayList<>(speedList);
    }

    public boolean isShow() {
        return show;
    }

    @NonNull
    public List<PlaybackSpeedVo> getSpeedList() {
        return speedList;
    }
}
