/*
 * Checks the app's first start against the server from AppRun. Launching from SplashActivity must
 * lead to HomeActivity, which shows the visitor home with a visitor account that the server itself
 * issued. The second test wraps the server's dispatcher to record each request's path and body,
 * repeats the same start, and looks for the language and app-name parameters among the recorded
 * requests. visitorHomeShown is also used by other helpers in this package, which wait on it
 * before going on.
 */
package com.telnevio.weldefen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.home.visitor.VisitorHomeFragment;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A1: the app, started from its launcher, reaches the visitor home with the server's visitor. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void launcherReachesVisitorHomeWithIssuedVisitor() {
        StubServer server = AppRun.server();
        SplashActivity splash = AppRun.start(SplashActivity.class, null);

        // Robolectric only records the intent the splash sends, so follow starts that activity as
        // the system would.
        Activity home = AppRun.follow(splash);

        assertTrue(home instanceof HomeActivity);
        AccountMemory memory = AccountMemory.getInstance();
        // Visitor status and the visitor fragment both come after network answers, so this polls
        // instead of checking once.
        assertTrue(AppRun.waitFor(() -> memory.isVisitor() && visitorHomeShown(home)));
        assertNotNull(server.state().account(memory.getCode()));
        // The token the app stored maps back on the server to the same account code, so requests
        // the app signs with it count as this visitor's.
        assertEquals(memory.getCode(), server.state().accountForToken(memory.getToken()).code);
    }

    @Test
    public void requestsCarryTheAppLanguageAndName() {
        MockWebServer web = AppRun.server().mockWebServer();
        Dispatcher router = web.getDispatcher();
        List<String> sent = new CopyOnWriteArrayList<>();
        // The wrapper records each request and then delegates, so the server still answers every
        // request as before.
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The body is cloned before reading, which leaves the original buffer for the
                // wrapped dispatcher to read.
                sent.add(request.getPath() + " " + request.getBody().clone().readUtf8());
                return router.dispatch(request);
            }
        });
        try {
            Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
            assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isVisitor() && visitorHomeShown(home)));
        } finally {
            // Restoring the dispatcher in finally keeps a failed wait from leaving the recorder on
            // the shared server for later tests.
            web.setDispatcher(router);
        }
        // The recorded list is the failure message, so a failure shows every request that was
        // sent; a single request holding both language=en and appName=meeting passes the check.
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.contains("language=en") && r.contains("appName=meeting")));
    }

    static boolean visitorHomeShown(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Only a visible VisitorHomeFragment counts; one that is added but hidden does not.
            if (fragment instanceof VisitorHomeFragment && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
