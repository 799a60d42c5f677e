/*
 * Checks two ways into a recording's page from My Records on the stub server. An owner opening
 * their own composed 60-second recording must see its name and 01:00. A viewer tapping their own
 * recording that is still composing gets only a toast and no new activity. Tapping another owner's
 * recording from a meeting they joined, set to permission 2, must open a page showing the apply
 * button.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.myrecords.MyRecordsActivity;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import stubserver.State;

/** R2: a recording opened from My Records; not yet composed, or not viewable by the caller. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void opensRecordingWithItsNameAndLength() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Rita");
        AppRun.server().state().addRecording(owner, null, "Weekly sync", 60_000L, 1024, 0, 45,
                Arrays.asList("Rita: Hello all"));

        Activity detail = RecordsRun.openRecording(owner, "Weekly sync");

        assertTrue(detail instanceof RecordDetailActivity);
        // 60,000 ms shows as 01:00; containsAll needs both texts on screen at the same time.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).containsAll(Arrays.asList("Weekly sync", "01:00"))));
    }

    @Test
    public void notComposedShowsToastAndOthersRecordingAsksToApply() {
        State state = AppRun.server().state();
        State.UserAccount viewer = EmailLoginRun.registeredAccount("Vic");
        State.UserAccount owner = EmailLoginRun.registeredAccount("Olga");
        // The meeting ran from an hour ago until now and is marked ended; adding the viewer's code
        // makes Vic one of its participants.
        State.Meeting meeting = state.addMeeting(owner, "Board", System.currentTimeMillis() - 3_600_000L, System.currentTimeMillis(), State.CONF_ENDED);
        meeting.participants.add(viewer.code);
        // Permission 2 on the owner's recording is what makes the page offer the viewer the apply
        // button rather than the recording itself.
        state.addRecording(owner, meeting, "Board minutes", 60_000L, 1024, 0, 45, Arrays.asList("Olga: Welcome")).permission = 2;
        // Same arguments as a viewable recording except 20 in place of 45 and a null transcript;
        // this is the row that only toasts.
        state.addRecording(viewer, null, "Still composing", 60_000L, 1024, 0, 20, null);

        MyRecordsActivity records = RecordsRun.openMyRecords(viewer);
        RecordsRun.tapRow(records, "Still composing");
        assertEquals(records.getString(R.string.tmt_record_file_generating_please_check_later), UserTaps.latestToast());
        // No started activity: a tap on a recording still composing must keep the user on the
        // list.
        assertTrue(Shadows.shadowOf(records).peekNextStartedActivity() == null);

        RecordsRun.tapRow(records, "Board minutes");
        Activity detail = EmailLoginRun.followStarted(records);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> detail.findViewById(R.id.apply_btn) != null
                && detail.findViewById(R.id.apply_btn).isShown()));
    }
}
