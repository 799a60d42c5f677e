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
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.conference.ConferenceMemory;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ApiRequest;
import stubserver.State;

/** P2: a joiner held in the waiting room enters once the host lets them in. */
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
        meeting.enableWaitingRoom = 1;
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());

        PreviewRun.type(join, R.id.meeting_id_layout, meeting.conferenceId);
        PreviewRun.type(join, R.id.nickname_layout, "Bob");
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));

        String code = AccountMemory.getInstance().getCode2();
        View pleaseWait = join.findViewById(R.id.pleaseWaitHostWillAdmitYouJoinMeetingTv);
        assertTrue(AppRun.waitFor(() -> pleaseWait.isShown() && state.longLinks.containsKey(code)
                && !state.longLinks.get(code).isEmpty()));
        assertTrue(AppRun.visibleTexts(join).contains("Interviews"));
        assertTrue(meeting.waiting.containsKey(code));

        approveAsHost(state, host, meeting);

        assertNotNull(PreviewRun.waitForStart(join, InConfMainActivity.class));
        assertEquals(meeting.conferenceUri, ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri());
        assertEquals("Bob", meeting.members.get(code).nickname);
    }

    /** The host's tap on "admit" in their own app: the approveJoin request with the host's token. */
    static void approveAsHost(State state, State.UserAccount host, State.Meeting meeting) throws Exception {
        Request request = new Request.Builder()
                .url(state.absoluteUrl("/tmt/conference/approveJoin"))
                .header(ApiRequest.TOKEN_HEADER, state.issueToken(host))
                .post(new FormBody.Builder().add("conferenceUri", meeting.conferenceUri).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
