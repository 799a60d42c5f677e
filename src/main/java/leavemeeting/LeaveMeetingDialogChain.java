package leavemeeting;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.LeaveMeetingDialogType;

/**
 * What a handler of the after-meeting dialog chain answers with: the dialog to show.
 */
public interface LeaveMeetingDialogChain {
    void showDialog(LeaveMeetingDialogType dialogType);
}
