/*
 * Joins a running meeting as Alice, then opens a second room connection under the same account
 * code. The app must react by starting the meeting result page with a "same account on another
 * device" kicked-out reason and by finishing the meeting screen. The code still shows in the room
 * afterwards because the second connection holds it; that connection leaves at the end.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C16 branch: the server closes the app's room socket with 4000 (kicked out) when the account joins on another device. */
@RunWith(RobolectricTestRunner.class)
public class KickedOutTest {

    @BeforeClass
    public static void startServer() {
        // Called once before any test of the class, so the tests start only after AppRun.server()
        // has returned.
        AppRun.server();
    }

    @Test
    public void joiningOnAnotherDeviceEndsTheMeetingHere() {
        State.Meeting meeting = MeetingRun.runningMeeting("Planning");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // The code the app's account uses in the room; joining again with it below is what makes
        // the second connection the same account.
        String code = AccountMemory.getInstance().getCode();

        RoomPeer otherDevice = RoomPeer.join(meeting.conferenceUri, code, "Alice");

        Intent result = PreviewRun.waitForStart(activity, MeetingResultActivity.class);
        assertNotNull(result);
        // The result page carries its MeetingResult in the key_meeting_result extra; the cast
        // fails if that extra holds another type.
        MeetingResult meetingResult = (MeetingResult) result.getExtras().getSerializable("key_meeting_result");
        assertEquals(MeetingResult.KickedOutType.BY_SAME_ACCOUNT_IN_ANOTHER_DEVICE, meetingResult.getKickedOutInfo().getKickedOutType());
        assertTrue(AppRun.waitFor(activity::isFinishing));
        // Checked after the screen is finishing: the code stays in the room because the second
        // connection joined under it.
        assertTrue(MeetingRun.inRoom(meeting, code));
        otherDevice.leave();
    }
}
