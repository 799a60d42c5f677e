/*
 * Logs in a fresh account, goes from home to the booking page and from its Polls row to the vote
 * page, and creates a vote titled Lunch there. It then goes back, names the booking "Team day" and
 * saves it, and polls the stub server for a meeting of that account and name that holds the Lunch
 * vote. The server is checked only after the booking is saved.
 */
package com.telnevio.weldefen.main.vp.meeting.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C12: votes, from the booking page's Polls row. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void createVoteForBooking() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Vera");
        Activity home = EmailLoginRun.logIn(account);
        EmailLoginRun.click(home, R.id.scheduleMeetingBgView);
        Activity book = AppRun.follow(home);
        EmailLoginRun.click(book, R.id.voteLayout);
        Activity vote = AppRun.follow(book);
        assertEquals(VoteContainerActivity.class, vote.getClass());

        EmailLoginRun.click(vote, R.id.createVoteBtn);
        // The create form is waited for because its title field exists only some time after the
        // click.
        assertTrue(AppRun.waitFor(() -> vote.findViewById(R.id.voteTitleEt) != null));
        type(vote, R.id.voteTitleEt, "Lunch");
        type(vote, R.id.voteQuestionEt, "Where?");
        // Collects every option field the form shows, however many there are, and fills them with
        // "Place 0", "Place 1" and so on.
        List<EditText> options = views(vote.getWindow().getDecorView(), R.id.optionEt, new ArrayList<>());
        for (int i = 0; i < options.size(); i++) {
            options.get(i).requestFocus();
            options.get(i).setText("Place " + i);
            AppRun.idle();
        }
        EmailLoginRun.click(vote, R.id.saveVoteBtn);
        // The new vote's title appearing in the list confirms the save before the test leaves the
        // page.
        assertTrue(AppRun.screen(vote), AppRun.waitFor(() -> AppRun.visibleTexts(vote).contains("Lunch")));

        // Back finishes the vote page and returns to the booking page held in book.
        vote.onBackPressed();
        AppRun.idle();
        assertTrue(vote.isFinishing());
        ((android.widget.EditText) EmailLoginRun.first(book, com.telnevio.core.view.ClearEditText.class)).setText("Team day");
        AppRun.idle();
        EmailLoginRun.tap(EmailLoginRun.first(book, android.widget.Button.class));
        State state = AppRun.server().state();
        assertTrue(AppRun.waitFor(() -> votesOfBooking(state, account, "Team day").contains("Lunch")));
    }

    /**
     * Holding the state's monitor, gathers the vote titles of every meeting this account created
     * under the given name; the list is empty when no meeting matches.
     */
    private static List<String> votesOfBooking(State state, State.UserAccount account, String name) {
        List<String> titles = new ArrayList<>();
        synchronized (state) {
            for (State.Meeting meeting : state.meetings) {
                if (meeting.creatorCode.equals(account.code) && name.equals(meeting.conferenceName)) {
                    for (State.Vote vote : state.votesOf(meeting.conferenceUri)) {
                        titles.add(vote.title);
                    }
                }
            }
        }
        return titles;
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // The field is focused before its text is set, and the app is idled afterwards so it can
        // react to the change.
        field.requestFocus();
        field.setText(text);
        AppRun.idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View view, int id, List<T> found) {
        if (view.getId() == id) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
