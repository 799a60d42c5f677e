/*
 * Seeds an ended meeting with one recording and one vote, logs in, and follows the history button
 * from the home screen through the history list to that meeting's detail. Before the list opens,
 * the home's HistoryMeetingBtnModel must report GENERATED_NOT_VIEWED and the button must draw its
 * red dot. Once the list has been shown, the state must go back to NORMAL and the dot must
 * disappear. The detail rows are checked by scrolling the RecyclerView one position at a time,
 * because rows that are not on screen are not laid out and their texts would not be found.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.home.history.HistoryMeetingBtnModel;
import com.telnevio.weldefen.main.vp.home.history.enumeration.AllHistoryMeetingsRecordState;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.State;

/**
 * H1 record badge, H4: a new recording marks the home's history button until the history list is seen; the list
 * shows the user's ended meetings and opens one's detail with its info, recordings and votes.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryMeetingListTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void historyListsEndedMeetingAndOpensDetail() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Nora");
        // The meeting starts two hours ago (2 × 3 600 000 ms) and ends one hour later, so it lies
        // entirely in the past and is stored as CONF_ENDED.
        long start = System.currentTimeMillis() - 2 * 3600_000L;
        State.Meeting meeting = state.addMeeting(account, "Design review", start, start + 3600_000L, State.CONF_ENDED);
        state.addRecording(account, meeting, "Review recording", 600_000L, 1024L, 1, 45, Collections.singletonList("Hello"));
        State.Vote vote = state.newVote(meeting, account.code);
        vote.title = "Ship it?";
        vote.status = 2;

        FragmentActivity home = EmailLoginRun.logIn(account);
        // The test waits until the home has attached a click listener to the container; clicking
        // any earlier would do nothing.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.historyMeetingBtnContainer).hasOnClickListeners()));
        // The ViewModelProvider is built on the owner that loggedHome returns, so the model comes
        // from that owner's store.
        HistoryMeetingBtnModel badge = new ViewModelProvider(EmailLoginRun.loggedHome(home)).get(HistoryMeetingBtnModel.class);
        assertTrue(AppRun.waitFor(() -> badge.recordState.getValue() == AllHistoryMeetingsRecordState.GENERATED_NOT_VIEWED));
        View button = home.findViewById(R.id.historyMeetingBtn);
        // The dot must be drawn before the history list opens; the assertion at the end of this
        // section checks that it is gone afterwards.
        assertTrue(redDotDrawn(button));
        EmailLoginRun.click(home, R.id.historyMeetingBtnContainer);
        Activity history = EmailLoginRun.followStarted(home);
        assertEquals(HistoryMeetingListActivity.class, history.getClass());
        assertTrue(AppRun.screen(history), AppRun.waitFor(() -> AppRun.visibleTexts(history).contains("Design review")));
        // The state is read right after the list shows, so opening the list alone must clear the
        // badge.
        assertEquals(AllHistoryMeetingsRecordState.NORMAL, badge.recordState.getValue());
        assertFalse(redDotDrawn(button));

        EmailLoginRun.clickRow(history, "Design review");
        Activity detail = AppRun.follow(history);
        assertTrue(detail instanceof HistoryMeetingDetailActivity);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Design review")));
        assertTrue(AppRun.screen(detail), AppRun.visibleTexts(detail).contains(meeting.conferenceId));
        RecyclerView rows = EmailLoginRun.first(detail, RecyclerView.class);
        // The vote row can arrive after the detail's first texts, so the test retries the full
        // scroll until "Ship it?" shows up.
        assertTrue(AppRun.waitFor(() -> scrolledTo(rows, "Ship it?")));
        assertTrue(AppRun.screen(detail), scrolledTo(rows, "Review recording"));
    }

    /** Whether the home's history button draws its small red dot (a filled red circle). */
    private static boolean redDotDrawn(View button) {
        // A one-element array, because the anonymous Canvas subclass cannot assign a local
        // variable.
        boolean[] drawn = {false};
        // The button is drawn into an off-screen bitmap of its own size. Only drawCircle is
        // overridden, so the check inspects circles and ignores every other drawing call.
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // A circle counts when it is filled, its red channel is above 200 and its green
                // channel is below 120. For example, colour 0xFFF44336 (red 244, green 67) counts,
                // while white (255, 255) does not.
                drawn[0] |= paint.getStyle() == Paint.Style.FILL && Color.red(paint.getColor()) > 200 && Color.green(paint.getColor()) < 120;
            }
        });
        return drawn[0];
    }

    /** Scrolls the list as a user would until a row shows this text. */
    private static boolean scrolledTo(RecyclerView rows, String text) {
        // getItemCount is read again on every pass, so rows that load while scrolling are also
        // visited. An empty adapter returns false without scrolling.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            // Idling after each scroll lets the RecyclerView lay out the new row before its texts
            // are read.
            AppRun.idle();
            if (AppRun.visibleTexts((Activity) rows.getContext()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
