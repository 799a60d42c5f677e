/*
 * Opens an owner's recording with a three-line transcript and waits for the middle line to appear
 * on screen. The test then searches for budget and copies the whole transcript. The search must
 * report 2 matches, Budget in the first line and budget in the second, so matching ignores case.
 * The copy must put the three lines on the clipboard in served order, joined by newlines.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** R6: the transcript tab shows the served transcript; search finds a word; copy takes it all. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void readsSearchesAndCopiesTranscript() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Tess");
        AppRun.server().state().addRecording(owner, null, "Planning", 60_000L, 1024, 0, 45,
                Arrays.asList("Tess: Budget first", "Tess: Then the budget review", "Tess: Done"));
        Activity detail = RecordsRun.openRecording(owner, "Planning");
        // Waiting for the middle line makes sure the transcript was fetched and drawn before the
        // search starts.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Tess: Then the budget review")));

        EmailLoginRun.click(detail, R.id.searchIv);
        ((EditText) detail.findViewById(R.id.search_content_et)).setText("budget");
        TextView count = detail.findViewById(R.id.search_matched_count_tv);
        // Only the ending of the count label is checked, so anything before the count is allowed.
        assertTrue(AppRun.waitFor(() -> count.isShown() && count.getText().toString().endsWith("2")));
        EmailLoginRun.click(detail, R.id.finish_search_tv);

        EmailLoginRun.click(detail, R.id.copyIv);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying is checked after the search has closed, and must still give the full transcript
        // rather than the matches.
        assertEquals("Tess: Budget first\nTess: Then the budget review\nTess: Done",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
