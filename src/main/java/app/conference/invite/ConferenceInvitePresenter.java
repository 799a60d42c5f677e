/*
 * Feeds the invite screen from the shared ConferenceMemory singleton. Each load method reads one
 * field of the current conference info and pushes it to the view; the host avatar comes from the
 * room session's participant list instead. The two copy methods put the conference id, or an
 * invite link built from it, on the clipboard and show a toast. refreshAll runs all five loaders.
 * Every loader checks isViewAttached before touching the view.
 */
package app.conference.invite;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.base2.BasePresenter;
import app.conference.ConferenceMemory;
import app.meeting.ShareInviteHelper;
import app.util2.ClipboardUtils;
import app.util2.FileLogger;

public class ConferenceInvitePresenter extends BasePresenter<ConferenceInviteView> {

    public ConferenceInvitePresenter(ConferenceInviteView view) {
        super(view);
    }

    /**
     * Needs only a Context, not an attached view, and rebuilds the link from the current
     * conference id on each call, so a changed conference is reflected at once.
     */
    public void copyInviteLink(Context context) {
        FileLogger.debug(tag, "copyConfInviteLink");
        String inviteLink = ShareInviteHelper.buildInviteLink(ConferenceMemory.getInstance()
                .getConferenceInfo().getConferenceId());
        FileLogger.debug(tag, "copyConfInviteLink inviteLink=" + inviteLink);
        ClipboardUtils.copyText(context, inviteLink);
        ToastUtils.showShort(R.string.tmt_common_copy_successfully);
    }

    public void copyConferenceId(Context context) {
        String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        FileLogger.debug(tag, "copyConferenceId conferenceId=" + conferenceId);
        ClipboardUtils.copyText(context, conferenceId);
        ToastUtils.showShort(R.string.tmt_common_copy_successfully);
    }

    public void loadHostAvatar() {
        if (isViewAttached()) {
            // Looks the host up among the room session's participants by the conference's host
            // code; a null result only logs an error and leaves the view's avatar as it was.
            ParticipantPojo pojo = ConferenceMemory.getInstance().getRoomSession().findParticipant(ConferenceMemory.getInstance()
                            .getConferenceInfo().getHostCode(),
                    false);
            if (pojo != null) {
                view.showHostAvatar(pojo.getAvatar());
            } else {
                FileLogger.error(tag, "initConfHostAvatar() pojo is null>error!");
            }
        }
    }

    public void loadHostName() {
        if (isViewAttached()) {
            view.showHostName(ConferenceMemory.getInstance().getConferenceInfo().getHostName());
        }
    }

    public void loadConferenceId() {
        if (isViewAttached()) {
            view.showConferenceId(ConferenceMemory.getInstance().getConferenceInfo().getConferenceId());
        }
    }

    public void loadInviteLink() {
        // The link is built before the attachment check, so the lookup and build run even when no
        // view is attached; only the display is skipped.
        String inviteLink = ShareInviteHelper.buildInviteLink(ConferenceMemory.getInstance()
                .getConferenceInfo().getConferenceId());
        if (isViewAttached()) {
            view.showInviteLink(inviteLink);
        }
    }

    public void loadPasscode() {
        if (isViewAttached()) {
            view.showPasscode(ConferenceMemory.getInstance().getConferenceInfo().getConfName());
        }
    }

    /**
     * Calls the loaders one after another; each checks attachment on its own, so a detach partway
     * through stops the remaining updates from reaching the view.
     */
    public void refreshAll() {
        loadPasscode();
        loadConferenceId();
        loadHostName();
        loadHostAvatar();
        loadInviteLink();
    }

}
