/*
 * Logs in a recording's owner, then delivers data messages to PushMessagingService built from a
 * Bundle, as the Firebase runtime would. The first message shows an in-app banner on home, and
 * tapping it starts RecordDetailActivity. Later messages about the same recording, one carrying
 * notification fields, must refresh the open page with the new name instead of showing a banner or
 * starting an activity. Server state is changed under its lock between pushes so each refresh
 * shows new text.
 */
package app.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.record.RecordDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** A11: a pushed message shows a banner whose tap opens its landing page; while that page is open, it is refreshed instead. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    /** Delivers a recording message to the app's messaging service as the Firebase runtime would. */
    private static void deliver(State.Recording recording, String messageId, boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("pushType", "record");
        bundle.putString("messageId", messageId);
        bundle.putString("title", "Recording ready");
        bundle.putString("body", "Your recording can be viewed now");
        bundle.putString("conferenceUri", recording.conferenceUri);
        // recordInfo is JSON text inside the bundle that names the recording by id, with the same
        // record state, 45, that addRecording received.
        bundle.putString("recordInfo", "{\"recordId\":\"" + recording.id + "\",\"recordState\":45}");
        // The gcm.notification keys give the message a notification payload, like a tray
        // notification.
        if (withNotification) {
            bundle.putString("gcm.notification.title", "Recording ready");
            bundle.putString("gcm.notification.body", "Your recording can be viewed now");
        }
        // A new service is built and created for each message, so no service instance is shared
        // between pushes.
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void bannerOpensRecordingAndOpenPageIsRefreshed() {
        State state = AppRun.server().state();
        State.UserAccount owner = EmailLoginRun.registeredAccount("Pia");
        State.Recording recording = state.addRecording(owner, null, "Weekly sync", 60_000L, 1024, 0, 45,
                Arrays.asList("Pia: Hello all"));
        // The banner text is the title and body joined by a newline, the exact string searched for
        // in the home window.
        String banner = "Recording ready\nYour recording can be viewed now";

        Activity home = EmailLoginRun.logIn(owner);
        deliver(recording, "push-1", false);
        assertTrue(AppRun.screen(home), AppRun.waitFor(() -> UserTaps.findText(home.getWindow().getDecorView(), banner) != null));
        EmailLoginRun.tap(UserTaps.findText(home.getWindow().getDecorView(), banner));
        Activity detail = EmailLoginRun.followStarted(home);
        assertTrue(detail instanceof RecordDetailActivity);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Weekly sync")));

        // Renamed on another device; a new message about the open recording refreshes the page, with no banner.
        synchronized (state) {
            // The page can only show the new name if it reloads the recording from the server
            // after the push.
            recording.filename = "Weekly sync final";
        }
        deliver(recording, "push-2", false);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Weekly sync final")));
        assertFalse(AppRun.visibleTexts(detail).contains(banner));

        // The same as a tapped tray notification: the open page is refreshed, no page is started.
        synchronized (state) {
            recording.filename = "Weekly sync v3";
        }
        deliver(recording, "push-3", true);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Weekly sync v3")));
        // Neither activity started another, so the third push refreshed the open page in place.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
