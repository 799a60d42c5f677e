/*
 * A participant leaves through the exit button and the leave option of the sheet it opens. The
 * test checks both sides. The app starts the result page and finishes the meeting screen. The
 * room's other peer is told the participant's peer closed, and the server drops the account from
 * both the room and the meeting's members. A host peer joins first, so the room has someone to
 * receive that notice.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** C16: a participant leaves the meeting and gets the meeting result page. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMeetingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void leaveClosesTheRoomAndOpensTheResult() {
        State.Meeting meeting = MeetingRun.runningMeeting("Retro");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        String code = AccountMemory.getInstance().getCode();

        // MeetingRun.tap clears the view's last click time first, so this tap is not swallowed as
        // a double tap.
        MeetingRun.tap(activity.findViewById(R.id.layout_exit));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(sheet.getWindow().getDecorView(), activity.getString(R.string.leave_conference)));
        // Lets the app handle the leave choice before the waits below begin.
        AppRun.idle();

        assertNotNull(PreviewRun.waitForStart(activity, MeetingResultActivity.class));
        assertTrue(AppRun.waitFor(activity::isFinishing));
        assertTrue(AppRun.waitFor(() -> host.got("peerClosed")));
        assertFalse(MeetingRun.inRoom(meeting, code));
        // The members map is polled on its own after the room check; both must lose the code.
        assertTrue(AppRun.waitFor(() -> !meeting.members.containsKey(code)));
        host.leave();
    }
}
