/*
 * Audio-recording variant of the record menu model. It supplies the audio record type, its
 * drawables and strings, and the room session's audio flag and unable-reason code. The shared
 * RecordViewModel uses these to pick menu state and handle clicks.
 */
package app.recordstate;

import android.content.Context;

import androidx.annotation.NonNull;

import app.component2.ComponentHost;
import app.conference.ConferenceMemory;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

public class AudioRecordViewModel extends RecordViewModel {

    public AudioRecordViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
    }

    // 音频录制不显示标签
    @Override
    public void refresh() {

    }

    @Override
    protected boolean isRecordEnabled() {
        ConferencePojo.RecordFuncStatus roomSession = ConferenceMemory.getInstance().getConferenceInfo().getRoomSession();

        // Audio counts as enabled only when the flag equals exactly 1; 0 or any other value
        // disables the menu. The base class's enableRecordFunctions sets it to 1.
        if (roomSession.getAudioRecord() == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected RecordConstant.RecordType getRecordType() {
        return RecordConstant.RecordType.AUDIO;
    }

    @Override
    protected int getDisabledIconRes() {
        return R.drawable.tmt_meeting_ic_menu_start_audio_rec_disable;
    }

    @Override
    protected int getStartIconRes() {
        return R.drawable.tmt_meeting_ic_menu_start_audio_rec;

    }

    @Override
    protected int getStartTextRes() {
        return R.string.tmt_start_audio_record;

    }

    @Override
    protected int getStopIconRes() {
        // Same stop drawable as the video variant, so only the text tells the two stop actions
        // apart.
        return R.drawable.tmt_meeting_ic_menu_stop_rec;

    }

    @Override
    protected int getStopTextRes() {
        return R.string.tmt_stop_audio_record;

    }

    @Override
    protected int getUnableReason() {
        // The base click handler reacts to -2 and -1 with an upgrade prompt or a toast; any other
        // value is only logged.
        return ConferenceMemory.getInstance().getConferenceInfo().getRoomSession().getUnableRecordAudioReason();
    }

    @Override
    protected void onAccountChanged(@NonNull Account account) {
        // Delegates unchanged. Unlike the video variant it calls no refresh, which is empty here
        // anyway.
        super.onAccountChanged(account);
    }
}
