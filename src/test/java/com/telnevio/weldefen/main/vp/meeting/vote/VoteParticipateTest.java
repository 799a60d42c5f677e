/*
 * Drives the in-meeting vote flow with Robolectric against the stub server. A vote is created in
 * the server state and launched through HostSide. The card page and then the vote page are built
 * from the intents the app starts, and assertions read both the visible texts and the server's
 * recorded answers. One test answers the vote, then has the host stop it and publish the result;
 * the other stops the vote before any answer. Every page openFromCard builds is kept in pages, so
 * that closePages can destroy it after the test.
 */
package com.telnevio.weldefen.main.vp.meeting.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellevik.teameet.preview.PreviewRun;
import com.google.gson.JsonParser;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.InMeetingCardActivity;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.widget.VoteParticipationOptionView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** C12: a member takes part in a launched vote; the host ends it and publishes the result; a vote ended before voting. */
@RunWith(RobolectricTestRunner.class)
public class VoteParticipateTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /** The card and vote pages a test opened: closed after it, as the app opens no card while a vote page is open. */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void closePages() {
        // Pages are closed in the order they were added, the card before the vote page; a
        // controller whose activity is already destroyed is skipped, so its lifecycle is not
        // driven a second time.
        for (ActivityController<? extends Activity> page : pages) {
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        AppRun.idle();
    }

    @Test
    public void memberVotesAndSeesPublishedResult() {
        State.Meeting meeting = MeetingRun.runningMeeting("Vote sync");
        // The host joins as a RoomPeer with the host code before the member joins through the app,
        // so HostSide posts later act for someone already in the room.
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // The vote is launched only after the member is in the meeting, because openFromCard waits
        // for the card the app starts in response to that launch.
        State.Vote vote = launchedVote(meeting);
        Activity detail = openFromCard(activity);

        // The option label "There" appearing is the sign that the vote's questions have loaded;
        // AppRun.screen supplies the failure message.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("There")));
        // The tap goes to the enclosing option widget rather than to the bare label.
        VoteParticipationOptionView there = optionView(detail, "There");
        MeetingRun.tap(there);
        View save = detail.findViewById(R.id.saveParticipateVoteBtn);
        // The save button is checked only after an option has been chosen, and must be both shown
        // and enabled.
        assertTrue(AppRun.screen(detail), save.isShown() && save.isEnabled());
        MeetingRun.tap(save);
        State state = AppRun.server().state();
        // The answer count is read while holding the state's monitor, and polled until exactly one
        // answer has been recorded.
        assertTrue(AppRun.waitFor(() -> {
            synchronized (state) {
                return vote.answers.size() == 1;
            }
        }));
        // The single answer's first entry holds the chosen option ids under "select": "There" has
        // optionId 2 in launchedVote, so the stored JSON array prints as "[2]".
        assertEquals("[2]", vote.answers.values().iterator().next().get(0).getAsJsonObject().get("select").toString());

        HostSide.post(meeting, "tmt/vote/stop", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);
        // After the host's stop, the page must show the ended state text.
        String ended = detail.getString(R.string.tmt_vote__vote_state_ended);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains(ended)));
        HostSide.post(meeting, "tmt/vote/publishResult", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);
        // The singular participants string is formatted with 1, matching the one answer submitted
        // above.
        String total = detail.getString(R.string.tmt_vote__total_participants_singular, 1);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains(total)));
        host.leave();
    }

    @Test
    public void voteEndedBeforeVotingTakesNoAnswer() {
        State.Meeting meeting = MeetingRun.runningMeeting("Vote late");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        State.Vote vote = launchedVote(meeting);
        Activity detail = openFromCard(activity);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("There")));

        // Stopping before any answer is what this test checks, so no option is tapped first.
        HostSide.post(meeting, "tmt/vote/stop", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);
        String ended = detail.getString(R.string.tmt_vote__vote_state_ended);
        String notVoted = detail.getString(R.string.tmt_vote__not_voted);
        // Both the ended text and the not-voted text must be visible at the same time.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).containsAll(List.of(ended, notVoted))));
        // Once the vote has ended, the save button is no longer shown.
        assertFalse(AppRun.screen(detail), detail.findViewById(R.id.saveParticipateVoteBtn).isShown());
        assertTrue(vote.answers.isEmpty());
        host.leave();
    }

    /**
     * Builds the vote in the server state under the host's code, fills it in, and then launches
     * it, so the launch carries the title and questions set here.
     */
    private static State.Vote launchedVote(State.Meeting meeting) {
        State.Vote vote = AppRun.server().state().newVote(meeting, meeting.hostCode);
        vote.title = "Lunch";
        // One question with two options: optionId 1 "Here" and optionId 2 "There".
        vote.questions = JsonParser.parseString("[{\"questionId\":1,\"title\":\"Where?\",\"type\":0,"
                + "\"options\":[{\"optionId\":1,\"optionDesc\":\"Here\"},{\"optionId\":2,\"optionDesc\":\"There\"}]}]").getAsJsonArray();
        HostSide.post(meeting, "tmt/vote/launch", "conferenceUri", meeting.conferenceUri, "voteId", vote.voteId);
        return vote;
    }

    /** Taps View on the card the launch shows; answers the vote page it opens. */
    private Activity openFromCard(InConfMainActivity activity) {
        // waitForStart returns the intent the meeting page started for the card; the card activity
        // is then built here from that intent.
        Intent shown = PreviewRun.waitForStart(activity, InMeetingCardActivity.class);
        assertNotNull(AppRun.screen(activity), shown);
        // setup drives the card through its creation lifecycle, and its controller is kept for
        // teardown.
        pages.add(Robolectric.buildActivity(InMeetingCardActivity.class, shown).setup());
        AppRun.idle();
        // The last entry in pages is the card that was just added.
        Activity card = pages.get(pages.size() - 1).get();
        String view = activity.getString(R.string.tmt_vote__view);
        assertTrue(AppRun.screen(card), AppRun.waitFor(() -> AppRun.visibleTexts(card).contains(view)));
        MeetingRun.tap(textView(card.getWindow().getDecorView(), view));
        // The vote page is obtained the same way, from the intent the card starts once View is
        // tapped.
        Intent detail = PreviewRun.waitForStart(card, VoteContainerActivity.class);
        assertNotNull(AppRun.screen(card), detail);
        pages.add(Robolectric.buildActivity(VoteContainerActivity.class, detail).setup());
        AppRun.idle();
        return pages.get(pages.size() - 1).get();
    }

    private static VoteParticipationOptionView optionView(Activity activity, String label) {
        View text = textView(activity.getWindow().getDecorView(), label);
        // Climbs the parents of the label until it reaches the option widget, so the label must
        // sit inside one.
        while (!(text instanceof VoteParticipationOptionView)) {
            text = (View) text.getParent();
        }
        return (VoteParticipationOptionView) text;
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose trimmed text
     * equals text exactly, or null when none matches.
     */
    private static View textView(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
