/*
 * Walks one join page through a series of refused joins, in order, and then a successful one. The
 * nickname is typed once and kept. Each later case sets one field on a fresh meeting in the
 * server's state, retypes the meeting number, taps Join and waits for the outcome: a dialog, a
 * toast, or a new screen. The final case, which starts the in-meeting screen, comes last, after
 * the cases that leave the page open.
 */
package com.ellevik.teameet.preview.join;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** P1's status paths on the join page: empty number, locked (3000), removed (3017), full (3004), unknown number, a visitor still in another meeting (forced join). */
@RunWith(RobolectricTestRunner.class)
public class JoinStatusTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void joinPageHandlesEachRefusal() {
        State state = AppRun.server().state();
        State.UserAccount host = state.newAccount(State.EMAIL);
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());
        // Every case below checks membership or the blacklist under this account code.
        String me = AccountMemory.getInstance().getCode();
        PreviewRun.type(join, R.id.nickname_layout, "Dana");

        // No number: the page stays, nothing is joined.
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        // Both checks pass only if the tap left the page as it was, still open with its Join
        // button shown.
        assertFalse(join.isFinishing());
        assertTrue(join.findViewById(R.id.joinMeetingBtn).isShown());

        // Locked meeting: the locked dialog.
        State.Meeting locked = state.addMeeting(host, "Locked", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        // lockRoom is an int flag on the server's meeting; set to 1, the app answers the join with
        // the room-locked dialog.
        locked.lockRoom = 1;
        PreviewRun.type(join, R.id.meeting_id_layout, locked.conferenceId);
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        String lockedTitle = join.getString(R.string.room_is_locked);
        // The title comes from the app's own string resources, so the check follows the app's
        // wording. dialogShows is polled through waitFor for up to 10 s.
        assertTrue(AppRun.waitFor(() -> dialogShows(lockedTitle)));
        assertFalse(locked.members.containsKey(me));
        // The dialog is dismissed before the next tap so it does not stay over the page during the
        // cases that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // Removed from this meeting for good: the meeting result page.
        State.Meeting removed = state.addMeeting(host, "Removed", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        // With the visitor's code on the meeting's blacklist, the app shows the meeting result
        // page rather than a dialog.
        removed.blacklist.add(me);
        PreviewRun.type(join, R.id.meeting_id_layout, removed.conferenceId);
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        assertNotNull(PreviewRun.waitForStart(join, MeetingResultActivity.class));

        // A full meeting (3004) and an unknown number: the server's message, the page stays.
        State.Meeting full = state.addMeeting(host, "Full", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        // A cap of zero participants makes the meeting full before anyone joins.
        full.maxParticipants = 0;
        PreviewRun.type(join, R.id.meeting_id_layout, full.conferenceId);
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        // The toast text is compared literally, so it must equal the server's message word for
        // word.
        assertTrue(AppRun.waitFor(() -> "The meeting is full".equals(UserTaps.latestToast())));
        PreviewRun.type(join, R.id.meeting_id_layout, "987654321");
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        assertTrue(AppRun.waitFor(() -> "The meeting does not exist or has ended".equals(UserTaps.latestToast())));
        // After both refusals the join page is still open.
        assertFalse(join.isFinishing());

        // Still in another meeting: a visitor always joins with force (joinType 1), leaving the other.
        State.Meeting other = state.addMeeting(host, "Other", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        // The visitor is placed in another running meeting directly in the server's state, without
        // going through the app.
        other.members.put(me, new State.Member());
        State.Meeting target = state.addMeeting(host, "Target", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        PreviewRun.type(join, R.id.meeting_id_layout, target.conferenceId);
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        assertNotNull(PreviewRun.waitForStart(join, InConfMainActivity.class));
        assertTrue(target.members.containsKey(me));
        // The visitor's entry is gone from the other meeting, so joining the target also took it
        // out of there.
        assertFalse(other.members.containsKey(me));
    }

    /**
     * True only while the most recent dialog is on screen and one of its texts equals the given
     * text; false when no dialog has been shown yet.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && PreviewRun.dialogTexts(dialog).contains(text);
    }
}
