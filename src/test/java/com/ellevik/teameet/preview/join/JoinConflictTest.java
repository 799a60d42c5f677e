package com.ellevik.teameet.preview.join;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** P1's conflict paths for a logged-in user: in this meeting on another device (3002), in another meeting (3001); each asks, then joins with force. */
@RunWith(RobolectricTestRunner.class)
public class JoinConflictTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void conflictsAskThenJoinWithForce() {
        State state = AppRun.server().state();
        State.UserAccount host = state.newAccount(State.EMAIL);
        State.UserAccount me = EmailLoginRun.registeredAccount("Erin");
        Activity home = EmailLoginRun.logIn(me);

        // Already in meeting A on another device: "join" here moves the user to this device.
        State.Meeting a = state.addMeeting(host, "A", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        State.Member elsewhere = new State.Member();
        elsewhere.code = me.code;
        elsewhere.deviceId = "other-device";
        a.members.put(me.code, elsewhere);
        join(home, a, R.string.other_device_is_in_meeting_title, R.string.tmt_logged_in_home__join);
        assertTrue(a.members.containsKey(me.code));
        assertFalse("other-device".equals(a.members.get(me.code).deviceId));

        // Now in meeting A, joining B: "OK" leaves A for B.
        State.Meeting b = state.addMeeting(host, "B", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        join(home, b, R.string.other_meeting_is_in_progress_for_join_title, R.string.tmt_common_ok);
        assertTrue(b.members.containsKey(me.code));
        assertFalse(a.members.containsKey(me.code));
    }

    /** Join page → number → Join → the conflict dialog with this title → its button → the meeting screen. */
    private static void join(Activity home, State.Meeting meeting, int title, int button) {
        JoinMeetingActivity join = PreviewRun.openJoinPage(home, home.findViewById(R.id.joinMeetingBgView));
        PreviewRun.type(join, R.id.meeting_id_layout, meeting.conferenceId);
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        String titleText = join.getString(title);
        assertTrue(AppRun.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && PreviewRun.dialogTexts(dialog).contains(titleText);
        }));
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), join.getString(button)));
        assertNotNull(PreviewRun.waitForStart(join, InConfMainActivity.class));
    }
}
