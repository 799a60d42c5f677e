package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ellevik.teameet.preview.PreviewRun;

import com.google.gson.JsonParser;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ApiRequest;
import stubserver.State;

/** C11: a vote the host launches, or the host allowing AI translation, shows a card over the member's meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class InMeetingCardTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /** POSTs a form to the stand-in server as the meeting's host; answers the reply body. */
    static String asHost(State.Meeting meeting, String path, String... fields) {
        State state = AppRun.server().state();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(AppRun.server().baseUrl() + path)
                .header(ApiRequest.TOKEN_HEADER, state.issueToken(state.account(meeting.hostCode)))
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launchedVoteShowsCard() {
        State.Meeting meeting = MeetingRun.runningMeeting("Card sync");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        State.Vote vote = AppRun.server().state().newVote(meeting, meeting.hostCode);
        vote.title = "Lunch";
        vote.questions = JsonParser.parseString("[{\"questionId\":\"1\",\"title\":\"Where?\",\"type\":0,"
                + "\"options\":[{\"optionId\":\"1\",\"content\":\"Here\"},{\"optionId\":\"2\",\"content\":\"There\"}]}]").getAsJsonArray();

        asHost(meeting, "tmt/vote/launch", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);

        Intent shown = PreviewRun.waitForStart(activity, InMeetingCardActivity.class);
        assertNotNull(AppRun.screen(activity), shown);
        Activity card = AppRun.start(InMeetingCardActivity.class, shown);
        String text = activity.getString(R.string.tmt_vote__host_launched_vote);
        boolean visible = AppRun.waitFor(() -> AppRun.visibleTexts(card).contains(text));
        assertTrue(AppRun.screen(card), visible);
        host.leave();
    }

    @Test
    public void hostAllowsTranslationShowsCard() {
        State.Meeting meeting = MeetingRun.runningMeeting("Card translate");
        meeting.translate = 0;
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        asHost(meeting, "tmt/audio/enableTranslate", "conferenceUri", meeting.conferenceUri);

        Intent shown = PreviewRun.waitForStart(activity, InMeetingCardActivity.class);
        assertNotNull(AppRun.screen(activity), shown);
        Activity card = AppRun.start(InMeetingCardActivity.class, shown);
        String text = activity.getString(R.string.in_meeting__host_allow_others_use_translate_tip);
        boolean visible = AppRun.waitFor(() -> AppRun.visibleTexts(card).contains(text));
        assertTrue(AppRun.screen(card), visible);
        host.leave();
    }
}
