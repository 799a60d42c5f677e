/*
 * Joins a running meeting as an ordinary member while the host is present as a RoomPeer, opens the
 * participant list and taps the host's row. The absence of host controls is checked two ways: the
 * tap must open no new dialog, and no kick entry may appear in the list.
 */
package app.inmeeting.control;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** C4, branch: a member's participant list offers no host controls over others. */
@RunWith(RobolectricTestRunner.class)
public class MemberControlsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void memberGetsNoHostControls() {
        State.Meeting meeting = MeetingRun.runningMeeting("Briefing");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        View list = RenameInMeetingTest.participants(activity);
        // AppRun.screen(activity) is the assertion message, so a timeout reports what the screen
        // showed.
        assertTrue(AppRun.screen(activity), AppRun.waitFor(() -> UserTaps.findText(list, "Hannah(Host)") != null));
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(list, "Hannah(Host)"));
        // Reference comparison: any new sheet would become the latest dialog, so sameness means
        // the tap opened nothing.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertTrue(UserTaps.findText(list, activity.getString(R.string.kick_out_of_conf)) == null);
        host.leave();
    }

}
