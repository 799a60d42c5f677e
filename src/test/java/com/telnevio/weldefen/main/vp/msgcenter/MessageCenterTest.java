/*
 * Seeds a business message for a new account in the stub server, logs in, and follows the message
 * through the app. The home's red dot appears and the message reaches the Room database; opening
 * the message center hides the dot; tapping the row opens BrowserActivity on the message's detail
 * URL and marks the stored row as read. stored() reads Room on a worker thread and is polled
 * through AppRun.waitFor.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.db.AppDatabase;
import com.telnevio.weldefen.main.data.db.SystemMessage;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import stubserver.State;

/** A11: messages the server holds for the account reach the Room database, the home's red dot and their landing pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    /** The message as the app's Room database holds it (Room refuses queries on the main thread). */
    static SystemMessage stored(String id) {
        try {
            // A single-thread executor runs the query and get() blocks until it finishes; the
            // returned rows are scanned for the id, and null means the message is not stored yet.
            for (SystemMessage row : Executors.newSingleThreadExecutor().submit(() ->
                    AppDatabase.getInstance().systemMessageDao().loadOlderMessages(100, Long.MAX_VALUE)).get()) {
                if (id.equals(row.getId())) {
                    return row;
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure of the query or of the wait becomes an AssertionError, so the test fails
            // instead of treating it as "not stored".
            throw new AssertionError(e);
        }
    }

    @Test
    public void messageSyncedShowsRedDotAndOpensItsPage() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Mia");
        // The detail URL is built by the stub server and later compared with the URL the WebView
        // loaded.
        String detail = state.absoluteUrl("pages/news");
        Map<String, String> content = new LinkedHashMap<>();
        content.put("pushType", "business");
        content.put("title", "Spring update");
        content.put("body", "New features are here");
        // businessInfo is a JSON string that embeds the summary and the detail URL.
        content.put("businessInfo", "{\"summary\":\"New features are here\",\"detail\":\"" + detail + "\"}");
        State.Message message = state.addMessage(account.code, content);

        Activity home = EmailLoginRun.logIn(account);
        // The red dot view is taken once from home and re-checked after the message center opens.
        View redDot = home.findViewById(R.id.readIv);
        assertTrue(AppRun.waitFor(redDot::isShown));
        assertTrue(AppRun.waitFor(() -> stored(message.messageId) != null));

        EmailLoginRun.click(home, R.id.messageCenterContainer);
        Activity center = EmailLoginRun.followStarted(home);
        assertTrue(center instanceof MessageCenterActivity);
        // Opening the message center is what must hide the dot.
        assertTrue(AppRun.waitFor(() -> !redDot.isShown()));
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(center).contains("Spring update")));
        EmailLoginRun.clickRow(center, "Spring update");

        Activity page = EmailLoginRun.followStarted(center);
        assertTrue(page instanceof BrowserActivity);
        // The shadow reports the last URL the WebView loaded, which must equal the detail URL
        // exactly.
        assertEquals(detail, shadowOf((WebView) page.findViewById(R.id.id_browser_scroll_webView)).getLastLoadedUrl());
        // The stored row's read flag must become 1 after its page has been opened.
        assertTrue(AppRun.waitFor(() -> {
            SystemMessage stored = stored(message.messageId);
            return stored != null && stored.getRead() == 1;
        }));
    }
}
