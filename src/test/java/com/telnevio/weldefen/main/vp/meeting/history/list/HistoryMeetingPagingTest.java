/*
 * Opens an empty history list and checks its empty view, then adds 31 ended meetings and pulls to
 * refresh. The test scrolls the list to the oldest meeting and then past the end. The history
 * requests recorded by the server must ask for exactly pages 1 and 2, so the app must stop paging
 * after the short last page. pagesRequested drains the server's request queue on each call, so
 * every call reports only the requests made since the previous call.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** H4: the history list's empty view, its pull to refresh, and paging that stops after the last (short) page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMeetingPagingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void emptyListThenPagesUpToTheLastPage() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Pia");
        Activity history = openHistory(account);
        View empty = history.findViewById(R.id.noMeetingView);
        // The empty view must be showing before any meeting exists for the account.
        assertTrue(AppRun.screen(history), AppRun.waitFor(() -> empty.isShown()));

        long now = System.currentTimeMillis();
        // Meeting i ends i hours ago and lasts 30 minutes. For example, "Meeting 1" ended one hour
        // ago and "Meeting 31" ended 31 hours ago, so the list order follows the numbers.
        for (int i = 1; i <= 31; i++) {
            long end = now - i * 3600_000L;
            state.addMeeting(account, "Meeting " + i, end - 1800_000L, end, State.CONF_ENDED);
        }
        // The result is thrown away; the call only drains earlier requests so that the final count
        // covers the refresh and the paging alone.
        pagesRequested();
        ((RefreshLayout) history.findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(AppRun.screen(history), AppRun.waitFor(() -> AppRun.visibleTexts(history).contains("Meeting 1")));
        RecyclerView rows = history.findViewById(R.id.groupRecyclerView);
        // Reaching "Meeting 31" requires scrolling to the list's end, which must make the app load
        // the second page.
        assertTrue(AppRun.waitFor(() -> scrolledTo(rows, "Meeting 31")));
        // Searching for text that never appears walks to the last row again, which would trigger a
        // third page request if paging had not stopped.
        scrolledTo(rows, "no such row");

        // The TreeSet ignores order and repeats, so asking for page 1 or 2 more than once still
        // passes, while any page 3 or an unparsed "?" fails.
        assertEquals(new TreeSet<>(Arrays.asList("1", "2")), pagesRequested());
    }

    private static Activity openHistory(State.UserAccount account) {
        Activity home = EmailLoginRun.logIn(account);
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.historyMeetingBtnContainer).hasOnClickListeners()));
        EmailLoginRun.click(home, R.id.historyMeetingBtnContainer);
        return EmailLoginRun.followStarted(home);
    }

    private static boolean scrolledTo(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppRun.idle();
            if (AppRun.visibleTexts((Activity) rows.getContext()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The history pages the app asked the server for since the last call. */
    private static Set<String> pagesRequested() {
        Set<String> pages = new TreeSet<>();
        try {
            RecordedRequest request;
            // A zero timeout makes takeRequest return null as soon as the queue is empty, so the
            // loop drains without blocking.
            while ((request = AppRun.server().mockWebServer().takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
                if (request.getPath().contains("getMyFinishedConferenceList")) {
                    // The pattern matches "page=" only at the start of the form body or right
                    // after "&", so a field such as "subpage=" is not read as the page number.
                    java.util.regex.Matcher page = java.util.regex.Pattern.compile("(?:^|&)page=(\\d+)").matcher(request.getBody().readUtf8());
                    // A matching request with no page field is recorded as "?" so that the set
                    // comparison in the test fails.
                    pages.add(page.find() ? page.group(1) : "?");
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return pages;
    }
}
