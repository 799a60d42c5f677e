/*
 * Tests the waiting room from both sides. The app joins a meeting whose waiting room is on and is
 * held on the join page, while the test acts as the host by posting admit or deny requests with
 * the host's token. waitIn returns only once the page shows the waiting text and the server holds
 * both a long connection and a waiting entry for the visitor, so the host's request that follows
 * has somewhere to be delivered. Each host request then leads the app either to the in-meeting
 * screen or to the meeting result.
 */
package com.ellevik.teameet.preview.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.conference.ConferenceMemory;
import stubserver.State;

/** P2: a joiner held in the waiting room enters once the host lets them in; sent away, they see the meeting result. */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void joinerWaitsThenEntersWhenHostApproves() throws Exception {
        State state = AppRun.server().state();
        State.UserAccount host = state.newAccount(State.EMAIL);
        State.Meeting meeting = state.addMeeting(host, "Interviews", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        // With this flag set, the joiner is put in the meeting's waiting map, as waitIn checks.
        meeting.enableWaitingRoom = 1;
        JoinMeetingActivity join = waitIn(PreviewRun.visitorHome(), meeting);
        // The held page shows the meeting's subject.
        assertTrue(AppRun.visibleTexts(join).contains("Interviews"));

        // Passing null means the request carries no addToBlackList field.
        hostCall(state, host, meeting, "approveJoin", null);

        assertNotNull(PreviewRun.waitForStart(join, InConfMainActivity.class));
        assertEquals(meeting.conferenceUri, ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri());
        // The member entry carries the nickname typed in waitIn.
        assertEquals("Bob", meeting.members.get(AccountMemory.getInstance().getCode()).nickname);
    }

    @Test
    public void joinerDeniedOrKickedOutSeesTheMeetingResult() throws Exception {
        State state = AppRun.server().state();
        State.UserAccount host = state.newAccount(State.EMAIL);
        State.Meeting meeting = state.addMeeting(host, "Interviews", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        meeting.enableWaitingRoom = 1;
        Activity home = PreviewRun.visitorHome();

        // Denied: the page closes on the meeting result.
        JoinMeetingActivity join = waitIn(home, meeting);
        // A first denial without the blacklist field: the join page itself starts the result page
        // and finishes.
        hostCall(state, host, meeting, "denyJoin", null);
        assertNotNull(PreviewRun.waitForStart(join, MeetingResultActivity.class));
        assertTrue(join.isFinishing());

        // Kicked out for good: the meeting result over the home; the number is refused from then on.
        join = waitIn(home, meeting);
        // With addToBlackList set to "1", the visitor is sent away and also lands on the meeting's
        // blacklist, as asserted below.
        hostCall(state, host, meeting, "denyJoin", "1");
        // This time the result page is started from the home rather than the join page, so the
        // wait watches the home activity.
        assertNotNull(PreviewRun.waitForStart(home, MeetingResultActivity.class));
        assertTrue(join.isFinishing());
        assertTrue(meeting.blacklist.contains(AccountMemory.getInstance().getCode()));
    }

    /** Join page → number and name → Join; answers the page once it shows "please wait" on the long connection. */
    private static JoinMeetingActivity waitIn(Activity home, State.Meeting meeting) {
        State state = AppRun.server().state();
        JoinMeetingActivity join = PreviewRun.openJoinPage(home);
        PreviewRun.type(join, R.id.meeting_id_layout, meeting.conferenceId);
        PreviewRun.type(join, R.id.nickname_layout, "Bob");
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));

        String code = AccountMemory.getInstance().getCode();
        View pleaseWait = join.findViewById(R.id.pleaseWaitHostWillAdmitYouJoinMeetingTv);
        // The shown text alone is not enough. The host's request only reaches the app once the app
        // holds a long connection, so this waits for a non-empty entry under the visitor's code in
        // longLinks, for up to waitFor's 10 s.
        assertTrue(AppRun.waitFor(() -> pleaseWait.isShown() && state.longLinks.containsKey(code)
                && !state.longLinks.get(code).isEmpty()));
        // The server holds the visitor in the meeting's waiting map.
        assertTrue(meeting.waiting.containsKey(code));
        return join;
    }

    /** The host's tap in their own app ("admit", "remove"): the request with the host's token. */
    static void hostCall(State state, State.UserAccount host, State.Meeting meeting, String action, String addToBlackList) {
        // The action names the endpoint under tmt/conference, for example approveJoin or denyJoin.
        String path = "tmt/conference/" + action;
        // Two forms of the request, so that a denial without blacklisting sends no addToBlackList
        // field at all rather than an empty one.
        if (addToBlackList == null) {
            HostSide.postAs(host, path, "conferenceUri", meeting.conferenceUri);
        } else {
            HostSide.postAs(host, path, "conferenceUri", meeting.conferenceUri, "addToBlackList", addToBlackList);
        }
    }
}
