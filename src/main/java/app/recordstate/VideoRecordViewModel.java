/*
 * Video-recording variant of the record menu model. It supplies the video record type, resources
 * and the room session's video flag and reason, and also publishes a label icon id for the menu.
 * refresh shows a label only to the conference sponsor and hides the PRO label from non-basic
 * users; onAccountChanged reruns it after the base refresh.
 */
package app.recordstate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.component2.ComponentHost;
import app.conference.ConferenceMemory;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

public class VideoRecordViewModel extends RecordViewModel {
    private final MutableLiveData<Integer> labelValue = new MutableLiveData<>();
    /**
     * The same object as labelValue, exposed as a MutableLiveData.
     */
    public MutableLiveData<Integer> label = labelValue;

    public VideoRecordViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh() {
        int labelIconRes;
        // The button-state label is compared with the conference sponsor code to decide who sees a
        // label.
        String selfUserId = owner.getButtonState().getLabel();

        String sponsor = ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode();
        // TextUtils.equals treats two nulls as equal, so a missing label and a missing sponsor
        // code count as the sponsor.
        if (!TextUtils.equals(sponsor, selfUserId)) {
            // 非房主无需展现标签
            labelIconRes = 0;
        } else {
            // 房主需展示标签，其中高清标签仅向基础用户展示
            ConferencePojo.RecordFuncStatus roomSession = ConferenceMemory.getInstance().getConferenceInfo().getRoomSession();
            int videoLabel = roomSession.getVideoRecordLabel();
            // The raw int from the room session is turned into a label enum through its own
            // valueOf(int).
            RecordConstant.VideoRecordLabel videoRecordLabel = RecordConstant.VideoRecordLabel.valueOf(videoLabel);
            // E.g. a PRO label shown to a non-basic user becomes NONE, whose icon id is then taken
            // from getVideoRecordLabelIconRes.
            if (videoRecordLabel == RecordConstant.VideoRecordLabel.PRO && !UserBenefitConstants.isBasicLevel(AccountMemory.getInstance().getUserType())) {
                videoRecordLabel = RecordConstant.VideoRecordLabel.NONE;
            }
            labelIconRes = RecordConstant.getVideoRecordLabelIconRes(videoRecordLabel);
        }
        // Non-sponsors get 0; the value is set only on first use or on change.
        if (this.labelValue.getValue() == null || labelIconRes != this.labelValue.getValue().intValue()) {
            this.labelValue.setValue(labelIconRes);
        }
    }

    @Override
    protected boolean isRecordEnabled() {
        ConferencePojo.RecordFuncStatus roomSession = ConferenceMemory.getInstance().getConferenceInfo().getRoomSession();

        // Video counts as enabled only when the flag equals exactly 1, the value
        // enableRecordFunctions writes.
        if (roomSession.getVideoRecord() == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected RecordConstant.RecordType getRecordType() {
        return RecordConstant.RecordType.VIDEO;
    }

    @Override
    protected int getDisabledIconRes() {
        return R.drawable.tmt_meeting_ic_menu_start_video_rec_disable;
    }

    @Override
    protected int getStartIconRes() {
        return R.drawable.tmt_meeting_ic_menu_start_video_rec;

    }

    @Override
    protected int getStartTextRes() {
        return R.string.tmt_start_video_record;

    }

    @Override
    protected int getStopIconRes() {
        return R.drawable.tmt_meeting_ic_menu_stop_rec;

    }

    @Override
    protected int getStopTextRes() {
        return R.string.tmt_stop_video_record;
    }

    @Override
    protected int getUnableReason() {
        // The base click handler handles -2 and -1 and only logs other values.
        return ConferenceMemory.getInstance().getConferenceInfo().getRoomSession().getUnableRecordVideoReason();
    }

    @Override
    protected void onAccountChanged(@NonNull Account account) {
        // The base call may first turn on recording flags and refresh the menu; the label is then
        // recomputed for the new account's level.
        super.onAccountChanged(account);
        // 更新录制菜单标签
        refresh();
    }
}
