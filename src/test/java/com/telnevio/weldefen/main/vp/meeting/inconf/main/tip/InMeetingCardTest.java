/*
 * Robolectric tests for the cards the meeting screen opens as InMeetingCardActivity. In each test
 * the app user joins through MeetingRun, a host action is posted through HostSide or from another
 * account, and cardShowing waits for the meeting page to start the card, starts it and waits for
 * the expected text. Server state from AppRun.server().state() is both arranged directly and
 * checked after taps. The last test checks instead that leaving the meeting drops the card
 * handler's observers on translation users.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ellevik.teameet.preview.PreviewRun;

import com.google.gson.JsonParser;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteContainerActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.lifecycle.LiveData;

import java.util.Set;

import app.conference.ConferenceMemory;
import stubserver.State;

/**
 * C11: a vote the host launches, a vote result the host publishes, or the host allowing AI translation, shows a card
 * over the member's meeting screen; a person entering the waiting room shows the host a card.
 */
@RunWith(RobolectricTestRunner.class)
public class InMeetingCardTest {

    @BeforeClass
    public static void startServer() {
        // Touches the shared server before any test in the class runs.
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        // Runs after every test, so a login from one test does not carry into the next.
        EmailLoginRun.forgetAccount();
    }


    @Test
    public void launchedVoteShowsCard() {
        State.Meeting meeting = MeetingRun.runningMeeting("Card sync");
        // The host joins as a RoomPeer so the member has company in the room; host.leave closes
        // that socket at the end.
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // The vote is created straight in the server state, owned by the host's code, so only the
        // launch has to go through the API.
        State.Vote vote = AppRun.server().state().newVote(meeting, meeting.hostCode);
        vote.title = "Lunch";
        // Question and option ids are strings here with option text under content; the
        // published-result test below uses numbers and optionDesc.
        vote.questions = JsonParser.parseString("[{\"questionId\":\"1\",\"title\":\"Where?\",\"type\":0,"
                + "\"options\":[{\"optionId\":\"1\",\"content\":\"Here\"},{\"optionId\":\"2\",\"content\":\"There\"}]}]").getAsJsonArray();

        // Launching as the host is what the member's app answers with a card.
        HostSide.post(meeting, "tmt/vote/launch", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);

        cardShowing(activity, activity.getString(R.string.tmt_vote__host_launched_vote));
        host.leave();
    }

    @Test
    public void hostAllowsTranslationShowsCard() {
        State.Meeting meeting = MeetingRun.runningMeeting("Card translate");
        meeting.translate = 0;
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        // The host's enableTranslate request is what should bring the translation card to the
        // member.
        HostSide.post(meeting, "tmt/audio/enableTranslate", "conferenceUri", meeting.conferenceUri);

        cardShowing(activity, activity.getString(R.string.in_meeting__host_allow_others_use_translate_tip));
        host.leave();
    }

    @Test
    public void publishedResultShowsCardThatOpensResult() {
        State.Meeting meeting = MeetingRun.runningMeeting("Card result");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        State.Vote vote = AppRun.server().state().newVote(meeting, meeting.hostCode);
        vote.title = "Lunch";
        vote.questions = JsonParser.parseString("[{\"questionId\":1,\"title\":\"Where?\",\"type\":0,"
                + "\"options\":[{\"optionId\":1,\"optionDesc\":\"Here\"},{\"optionId\":2,\"optionDesc\":\"There\"}]}]").getAsJsonArray();
        // The vote goes through launch, one answer selecting option 2 of question 1, and stop
        // before publishResult, the step this test's card is about.
        HostSide.post(meeting, "tmt/vote/launch", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);
        HostSide.post(meeting, "tmt/vote/participate", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId,
                "questions", "[{\"questionId\":1,\"select\":[2]}]");
        HostSide.post(meeting, "tmt/vote/stop", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);

        HostSide.post(meeting, "tmt/vote/publishResult", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);

        // Robolectric records startActivity instead of launching, so the card is built by hand
        // from the recorded intent.
        Intent shown = PreviewRun.waitForStart(activity, InMeetingCardActivity.class);
        assertNotNull(AppRun.screen(activity), shown);
        // setup drives create, start and resume; the controller is kept so the card can be torn
        // down at the end.
        ActivityController<InMeetingCardActivity> card = Robolectric.buildActivity(InMeetingCardActivity.class, shown).setup();
        String text = activity.getString(R.string.tmt_vote__the_host_has_shared_the_poll_results);
        assertTrue(AppRun.screen(card.get()), AppRun.waitFor(() -> AppRun.visibleTexts(card.get()).contains(text)));
        // Tapping View on the card must start the vote page from the card.
        MeetingRun.tap(UserTaps.findText(card.get().getWindow().getDecorView(), activity.getString(R.string.tmt_vote__view)));
        Intent opened = PreviewRun.waitForStart(card.get(), VoteContainerActivity.class);
        assertNotNull(AppRun.screen(card.get()), opened);
        ActivityController<VoteContainerActivity> detail = Robolectric.buildActivity(VoteContainerActivity.class, opened).setup();
        // Only one answer was posted, so the singular total formatted with 1 is expected.
        String total = activity.getString(R.string.tmt_vote__total_participants_singular, 1);
        assertTrue(AppRun.screen(detail.get()), AppRun.waitFor(() -> AppRun.visibleTexts(detail.get()).contains(total)));
        // Both hand-built activities are paused, stopped and destroyed, the vote page first.
        detail.pause().stop().destroy();
        card.pause().stop().destroy();
        host.leave();
    }

    @Test
    public void personInWaitingRoomShowsHostCardThatAdmits() throws Exception {
        // Here the app user is the host, Carol, a registered account, and the waiting room is
        // turned on through the participants dialog.
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Card waiting");
        State state = AppRun.server().state();
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        Dialog participants = ShadowDialog.getLatestDialog();
        // Meeting control first, then the waiting-room switch; the switch's effect is checked on
        // the server's meeting.
        MeetingRun.tap(participants.findViewById(R.id.meetingControlLayout));
        MeetingRun.tap(participants.findViewById(R.id.waitingRoomSwitchView));
        assertTrue(AppRun.waitFor(() -> meeting.enableWaitingRoom == 1));
        // The dialog is dismissed so a participants dialog shown later can be told apart from this
        // one.
        participants.dismiss();
        AppRun.idle();
        State.UserAccount eve = state.newAccount(State.EMAIL);
        // Eve joins through the API with her own account, and with the waiting room on she lands
        // in meeting.waiting.
        HostSide.postAs(eve, "tmt/conference/joinConference", "conferenceId", meeting.conferenceId, "userConferenceName", "Eve");
        assertTrue(meeting.waiting.containsKey(eve.code));

        Activity card = cardShowing(activity, activity.getString(R.string.in_meeting__someone_already_join_waiting_room, "Eve"));
        // Approving on the card must move Eve from waiting to approved on the server.
        MeetingRun.tap(card.findViewById(R.id.approveBtn));
        assertTrue(AppRun.waitFor(() -> meeting.approved.contains(eve.code) && !meeting.waiting.containsKey(eve.code)));

        // Fay waits next (Eve, admitted but not yet in, still counts): "view waiting room" on her card
        // opens the host's participant list, where she waits.
        State.UserAccount fay = state.newAccount(State.EMAIL);
        HostSide.postAs(fay, "tmt/conference/joinConference", "conferenceId", meeting.conferenceId, "userConferenceName", "Fay");
        Activity second = cardShowing(activity, activity.getString(R.string.in_meeting__someone_with_others_already_join_waiting_room_singular, "Fay"));
        // viewWaitingRoomBtn on Fay's card must open the host's participant list again.
        MeetingRun.tap(second.findViewById(R.id.viewWaitingRoomBtn));
        // The latest dialog must be a new one, not the participants dialog dismissed earlier, and
        // must be showing Fay's name.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != participants && ShadowDialog.getLatestDialog().isShowing()
                && UserTaps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Fay") != null));
    }

    @Test
    public void leavingReleasesTheCardHandler() {
        State.Meeting meeting = MeetingRun.runningMeeting("Card leave");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // The LiveData of users using translation, observed while the member is in the meeting.
        LiveData<Set<String>> translating = ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getUsingTranslateUserIds();
        assertTrue(translating.hasObservers());

        // Leaving ends the meeting's memory, and with it the card handler's observers.
        MeetingRun.tap(activity.findViewById(R.id.layout_exit));
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.leave_conference)));
        PricingRun.close(activity);
        // The same LiveData instance, taken before leaving, is checked, so this shows its
        // observers were removed.
        assertFalse(translating.hasObservers());
        host.leave();
    }

    /** The card the meeting page opened, once it shows this text. */
    private static Activity cardShowing(Activity meetingPage, String text) {
        // A null intent means the meeting page never started a card; the failure message then
        // carries the screen dump.
        Intent shown = PreviewRun.waitForStart(meetingPage, InMeetingCardActivity.class);
        assertNotNull(AppRun.screen(meetingPage), shown);
        Activity card = AppRun.start(InMeetingCardActivity.class, shown);
        // Waits until the text shows, then answers the card so the caller can tap its buttons.
        assertTrue(AppRun.screen(card), AppRun.waitFor(() -> AppRun.visibleTexts(card).contains(text)));
        return card;
    }
}
