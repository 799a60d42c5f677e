package leavedialog;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.LeaveMeetingDialogType;

import leavemeeting.LeaveMeetingDialogChain;

/**
 * The after-meeting dialog chosen by the handler chain; null when none was chosen.
 */
public class OptionalDialogOutput implements LeaveMeetingDialogChain {

    private LeaveMeetingDialogType dialogType;

    @Override
    public void showDialog(LeaveMeetingDialogType dialogType) {
        this.dialogType = dialogType;
    }

    public LeaveMeetingDialogType getDialogType() {
        return dialogType;
    }

    @Override
    public String toString() {
        return "OptionalDialogOutput{dialogType=" + dialogType + '}';
    }
}
