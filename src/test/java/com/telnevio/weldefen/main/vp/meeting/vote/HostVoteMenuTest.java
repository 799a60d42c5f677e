/*
 * Walks the host's vote flow through the app: the host opens More, then the vote entry, fills in
 * and saves a new vote, opens and launches it, then ends it and turns on result publishing. Each
 * step is checked on the server's State.Vote, through its status and resultPublished. A second
 * account, Bob, sits in the room as a RoomPeer and answers the vote through asMember, which posts
 * form requests with his token as his own app would.
 */
package com.telnevio.weldefen.main.vp.meeting.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ApiRequest;
import stubserver.State;

/** C12: the host opens votes from the meeting's More menu, creates and launches a vote, ends it and publishes the result. */
@RunWith(RobolectricTestRunner.class)
public class HostVoteMenuTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void hostRunsVoteFromMoreMenu() throws Exception {
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Menu vote");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        State.UserAccount bobAccount = AppRun.server().state().newAccount(State.EMAIL);
        // Bob's account joins the room so there is a member to answer the vote.
        RoomPeer bob = RoomPeer.join(meeting.conferenceUri, bobAccount.code, "Bob");

        View root = activity.getWindow().getDecorView();
        assertTrue(UserTaps.clickText(root, activity.getString(R.string.in_meeting__more)));
        String voteMenu = activity.getString(R.string.tmt_vote__vote);
        assertTrue(AppRun.screen(activity), AppRun.waitFor(() -> UserTaps.findText(root, voteMenu) != null));
        assertTrue(UserTaps.clickText(root, voteMenu));
        Intent opened = PreviewRun.waitForStart(activity, VoteContainerActivity.class);
        assertNotNull(AppRun.screen(activity), opened);
        // The vote page is started by hand from the intent the meeting page sent.
        Activity vote = AppRun.start(VoteContainerActivity.class, opened);

        // No vote yet: the page opens on a new vote.
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> vote.findViewById(R.id.voteTitleEt) != null));
        // Title and question are typed into the new-vote form that opens when the meeting has no
        // vote.
        type(vote.findViewById(R.id.voteTitleEt), "Lunch");
        type(vote.findViewById(R.id.voteQuestionEt), "Where?");
        // Every optionEt in the window is collected, since the form can hold several fields with
        // that id; they get "Place 0", "Place 1" and so on.
        List<View> options = views(vote.getWindow().getDecorView(), R.id.optionEt, new ArrayList<>());
        for (int i = 0; i < options.size(); i++) {
            type(options.get(i), "Place " + i);
        }
        EmailLoginRun.click(vote, R.id.saveVoteBtn);
        // The list shows the vote once the edit page (whose title field also reads "Lunch") has gone.
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> AppRun.visibleTexts(vote).contains("Lunch") && vote.findViewById(R.id.voteTitleEt) == null));
        // The first vote stored for this conference URI is taken as the one just saved.
        State.Vote created = AppRun.server().state().votesOf(meeting.conferenceUri).get(0);
        assertEquals("Lunch", created.title);
        // Tapping the title in the list opens that vote's page with its start button.
        assertTrue(UserTaps.clickText(vote.getWindow().getDecorView(), "Lunch"));
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> vote.findViewById(R.id.startVoteBtn) != null && vote.findViewById(R.id.startVoteBtn).isShown()));
        MeetingRun.tap(vote.findViewById(R.id.startVoteBtn));
        // The server's vote status must change to 1 after the start tap.
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> created.status == 1));

        // Bob votes from his own app; the host's page counts him, then the host ends the vote and publishes the result.
        asMember(bobAccount, meeting, "tmt/vote/participate", created, "questions", "[{\"questionId\":1,\"select\":[2]}]");
        // Bob's answer is the only one, so one participant and 100% are expected.
        String total = vote.getString(R.string.tmt_vote__total_participants_singular, 1);
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> AppRun.visibleTexts(vote).containsAll(List.of(total, "100%"))));
        MeetingRun.tap(vote.findViewById(R.id.endVoteBtn));
        // Ending asks for confirmation in a dialog; its end button is tapped, and status must then
        // change to 2.
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), vote.getString(R.string.tmt_vote__end)));
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> created.status == 2));
        // Turning the switch on must set resultPublished on the server.
        MeetingRun.tap(vote.findViewById(R.id.publicVoteResultSwitchView));
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> created.resultPublished == 1));
        // Bob's own request for the vote must now answer a body with a summary field.
        assertTrue(asMember(bobAccount, meeting, "tmt/vote/get", created).contains("\"summary\""));
        bob.leave();
    }

    /** A request of the member's own app, with the member's token; answers the reply body. */
    private static String asMember(State.UserAccount member, State.Meeting meeting, String path, State.Vote vote, String... fields) throws Exception {
        State state = AppRun.server().state();
        FormBody.Builder form = new FormBody.Builder().add("conferenceUri", meeting.conferenceUri).add("voteId", vote.voteId);
        // fields come as name/value pairs, e.g. "questions" then its JSON; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The token is issued for the member by the server state, so the request counts as that
        // account's.
        Request request = new Request.Builder().url(state.absoluteUrl("/" + path))
                .header(ApiRequest.TOKEN_HEADER, state.issueToken(member)).post(form.build()).build();
        // The body is read inside try-with-resources so the response is closed.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Depth-first, parent before children, appending matches into found and answering that same
     * list; recursion stops at views that are not ViewGroups.
     */
    private static List<View> views(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    private static void type(View field, String text) {
        // Focus is taken first, then the text set, then AppRun.idle runs before the next field is
        // typed.
        field.requestFocus();
        ((EditText) field).setText(text);
        AppRun.idle();
    }
}
