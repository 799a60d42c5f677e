package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ellevik.teameet.preview.PreviewRun;

import com.google.gson.JsonParser;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C11: a vote the host launches, or the host allowing AI translation, shows a card over the member's meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class InMeetingCardTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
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

        HostSide.post(meeting, "tmt/vote/launch", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);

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

        HostSide.post(meeting, "tmt/audio/enableTranslate", "conferenceUri", meeting.conferenceUri);

        Intent shown = PreviewRun.waitForStart(activity, InMeetingCardActivity.class);
        assertNotNull(AppRun.screen(activity), shown);
        Activity card = AppRun.start(InMeetingCardActivity.class, shown);
        String text = activity.getString(R.string.in_meeting__host_allow_others_use_translate_tip);
        boolean visible = AppRun.waitFor(() -> AppRun.visibleTexts(card).contains(text));
        assertTrue(AppRun.screen(card), visible);
        host.leave();
    }
}
