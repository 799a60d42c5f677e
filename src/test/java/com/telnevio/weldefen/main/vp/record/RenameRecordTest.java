/*
 * Walks the owner of a stub recording through the detail page's more menu three times. The first
 * pass renames the recording to Kickoff v2. The second renames the speaker Rita in the transcript
 * to Rita K. The third renames the recording back to Kickoff. Each step is checked both on the
 * server's Recording object and on screen, so a change that is only shown locally, or only sent,
 * fails.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** R4: the owner renames a recording and a speaker of its transcript from the page's more menu. */
@RunWith(RobolectricTestRunner.class)
public class RenameRecordTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void renamesRecordingAndSpeaker() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Rita");
        State.Recording recording = AppRun.server().state().addRecording(owner, null, "Kickoff", 60_000L, 1024, 0, 45,
                Arrays.asList("Rita: Hello all"));
        Activity detail = RecordsRun.openRecording(owner, "Kickoff");
        // The more action exists only once the page has loaded, so the test waits for it to be
        // present and shown before tapping it.
        assertTrue(AppRun.waitFor(() -> RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_more) != null
                && RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_more).isShown()));

        EmailLoginRun.tap(RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_more));
        EmailLoginRun.click(detail, R.id.rename_tv);
        RecordsRun.confirmDialogInput("Kickoff v2");
        assertTrue(AppRun.waitFor(() -> "Kickoff v2".equals(recording.filename)
                && AppRun.visibleTexts(detail).contains("Kickoff v2")));

        EmailLoginRun.tap(RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_more));
        EmailLoginRun.click(detail, R.id.modify_member_info_tv);
        // clickText is retried inside waitFor until a view with the text Rita is found and
        // clicked; the screen dump explains a timeout.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> UserTaps.clickText(detail.getWindow().getDecorView(), "Rita")));
        RecordsRun.confirmDialogInput("Rita K");
        EmailLoginRun.click(detail, R.id.save_layout);
        // memberNames is keyed by the owner's code, the speaker of the single transcript line.
        assertTrue(AppRun.waitFor(() -> "Rita K".equals(recording.memberNames.get(owner.code))));
        // The transcript line keeps its text after the colon; only the speaker name before it
        // changes.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Rita K: Hello all")));

        EmailLoginRun.tap(RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_more));
        EmailLoginRun.click(detail, R.id.rename_tv);
        // Renaming back to the first name checks that an earlier name is accepted again and
        // reaches the server.
        RecordsRun.confirmDialogInput("Kickoff");
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> "Kickoff".equals(recording.filename)
                && AppRun.visibleTexts(detail).contains("Kickoff")));
    }
}
