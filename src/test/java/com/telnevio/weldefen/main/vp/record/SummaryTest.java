/*
 * Checks the summary tab of a recording page against the stub server's per-account summary quota.
 * openSummaryTab gives the media player shadow the recording's length, opens the recording, waits
 * for exactly two tabs and selects the second until its generate button shows. One test generates
 * with one use left, then plays, opens the chapter panel and picks a chapter to seek to. The other
 * drains the quota on the server after the page has loaded and expects a refusal with nothing
 * stored.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import stubserver.State;

/** R7: the owner generates the AI summary within the quota; the chapter panel marks the current chapter, and a chapter seeks the player. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    private static Activity openSummaryTab(State.UserAccount owner, State.Recording recording) {
        // Set before the page opens, so the player reports the recording's 60,000 ms for whatever
        // source it loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) recording.durationMillis, 0));
        Activity detail = RecordsRun.openRecording(owner, recording.filename);
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // The summary tab is the second of exactly two; selecting before both exist could pick
        // nothing.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> tabs.isShown() && tabs.getTabCount() == 2));
        tabs.getTabAt(1).select();
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> detail.findViewById(R.id.generateBtn).isShown()));
        return detail;
    }

    @Test
    public void generatesSummaryAndSeeksToChapter() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Sam");
        // One use left: generating must spend it and bring summaryTimes to 0.
        owner.summaryTimes = 1;
        // Three transcript lines; the chapter panel below is expected to show the topics Kickoff,
        // Agenda and Wrap up.
        State.Recording recording = AppRun.server().state().addRecording(owner, null, "Retro", 60_000L, 1024, 0, 35,
                Arrays.asList("Sam: Kickoff", "Sam: Agenda", "Sam: Wrap up"));
        Activity detail = openSummaryTab(owner, recording);

        EmailLoginRun.click(detail, R.id.generateBtn);
        // Both the stored summary and the spent use are checked, so a summary made without
        // counting, or counted without storing, fails.
        assertTrue(AppRun.waitFor(() -> recording.summaryMarkdown != null && owner.summaryTimes == 0));
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> detail.findViewById(R.id.summaryWebView).isShown()));

        View bar = detail.findViewById(R.id.audioPlaybackController);
        TextView position = bar.findViewById(R.id.current_time_tv);
        EmailLoginRun.tap(bar.findViewById(R.id.resumePauseIv));
        assertTrue(AppRun.waitFor(() -> !"00:00".contentEquals(position.getText())));
        EmailLoginRun.tap(bar.findViewById(R.id.chapterIv));
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Agenda")));
        // Playback has just started, so the current chapter is the first: Kickoff must be in the
        // highlight colour and Wrap up must not.
        assertTrue(AppRun.waitFor(() -> highlighted(detail, "Kickoff") && !highlighted(detail, "Wrap up")));
        EmailLoginRun.clickRow(detail, "Agenda");
        // Choosing Agenda must move the position label to exactly 00:20.
        assertTrue(position.getText().toString(), AppRun.waitFor(() -> "00:20".contentEquals(position.getText())));
    }

    /** The chapter panel draws the current chapter's topic in the highlight colour. */
    private static boolean highlighted(Activity detail, String topic) {
        TextView view = UserTaps.findText(detail.getWindow().getDecorView(), topic);
        // A topic with no view on screen counts as not highlighted.
        return view != null && view.getCurrentTextColor() == detail.getColor(R.color.tmt_color_text_main);
    }

    @Test
    public void quotaUsedUpElsewhereIsRefused() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Sue");
        State.Recording recording = AppRun.server().state().addRecording(owner, null, "Sync", 60_000L, 1024, 0, 35,
                Arrays.asList("Sue: Hello"));
        Activity detail = openSummaryTab(owner, recording);
        // Lowered after the page loaded, so the page may still believe a use is left and only the
        // server's answer can refuse it.
        owner.summaryTimes = 0; // used up on another device meanwhile

        EmailLoginRun.click(detail, R.id.generateBtn);
        // Only the start of the refusal message is matched.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).stream()
                .anyMatch(text -> text.startsWith("AI summaries left: 0."))));
        // Nothing is stored and the count does not go below 0.
        assertNull(recording.summaryMarkdown);
        assertEquals(0, owner.summaryTimes);
    }
}
