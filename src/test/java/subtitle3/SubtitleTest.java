/*
 * Turns meeting subtitles on and off through the More menu and checks that a host's translation
 * reaches the screen. A running meeting is created in State, a RoomPeer joins as host Hannah, and
 * the app joins as Alice. The meeting's asrStatus is polled after each menu toggle. The menu
 * helper is package-visible because VoiceLanguageTest reuses it.
 */
package subtitle3;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C10: subtitles switched on and off from the meeting's More menu. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /** Opens the More menu and taps the item that shows {@code text}. */
    static void menu(InConfMainActivity activity, int text) {
        View root = activity.getWindow().getDecorView();
        // Each tap passes a screen dump as the assertion message, so a missing text shows what was
        // on screen.
        assertTrue(AppRun.screen(activity), UserTaps.clickText(root, activity.getString(R.string.in_meeting__more)));
        assertTrue(AppRun.screen(activity), UserTaps.clickText(root, activity.getString(text)));
    }

    @Test
    public void showAndHideSubtitles() {
        State.Meeting meeting = MeetingRun.runningMeeting("Subtitles");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        menu(activity, R.string.in_meeting__show_subtitle);
        // Turning subtitles on has reached the server once asrStatus reads 1. Hiding them must
        // bring it back to 0.
        assertTrue(AppRun.waitFor(() -> meeting.asrStatus == 1));
        // The host's final translation reaches Alice's subtitle list.
        JsonObject translation = new JsonObject();
        translation.addProperty("type", "translate_result");
        translation.addProperty("scode", meeting.hostCode);
        translation.addProperty("sname", "Hannah");
        // content is a JSON string nested inside the message. Its status end marks the translation
        // as final, and its dst text is what must appear on Alice's screen.
        translation.addProperty("content", "{\"src\":\"Bonjour\",\"dst\":\"Good morning\",\"status\":\"end\"}");
        host.request("asrMessage", translation);
        assertTrue(AppRun.screen(activity), AppRun.waitFor(() -> AppRun.screen(activity).contains("Good morning")));
        menu(activity, R.string.in_meeting__hide_subtitle);
        assertTrue(AppRun.waitFor(() -> meeting.asrStatus == 0));
        host.leave();
    }
}
