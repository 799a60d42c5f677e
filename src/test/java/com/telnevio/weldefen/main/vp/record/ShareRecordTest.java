/*
 * Opens the share menu of an owner's recording three times from the title bar's share action and
 * follows each item: copy link, share, and view permission. The copied link is kept and reused to
 * check the share intent's text, so the copy step must run first. Each of the first two items must
 * also close the menu, seen as its item view disappearing. The permission item opens its own page,
 * where choosing Only creator must set the server's recording permission to 1.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;
import com.telnevio.weldefen.main.vp.record.viewpermission.ViewPermissionSettingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import stubserver.State;

/** R8: the owner copies a recording's link, shares it, and limits who may view the recording. */
@RunWith(RobolectricTestRunner.class)
public class ShareRecordTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void copiesSharesAndSetsViewPermission() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Sara");
        State.Recording recording = AppRun.server().state().addRecording(owner, null, "Demo", 60_000L, 1024, 0, 45,
                Arrays.asList("Sara: Welcome"));
        Activity detail = RecordsRun.openRecording(owner, "Demo");
        // The share action appears only after the page loads; tapping it earlier would find
        // nothing.
        assertTrue(AppRun.waitFor(() -> RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_share).isShown()));

        EmailLoginRun.tap(RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_share));
        EmailLoginRun.click(detail, R.id.copy_link_layout);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link must end with the recording's audio path: for an id of 7 it ends in
        // /records/7/audio.wav. The host part is not checked.
        assertTrue(link, link.endsWith("/records/" + recording.id + "/audio.wav"));
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.copy_link_layout) == null));

        EmailLoginRun.tap(RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_share));
        EmailLoginRun.click(detail, R.id.share_layout);
        // The share item starts a chooser; the send intent it wraps must carry the copied link as
        // text and the recording's name as subject.
        Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Demo", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.share_layout) == null));

        EmailLoginRun.tap(RecordsRun.titleAction(detail, R.drawable.tmt_ic_record_detail_share));
        EmailLoginRun.click(detail, R.id.permission_layout);
        // The permission item starts a new page; followStarted takes that started activity for the
        // checks below.
        Activity setting = EmailLoginRun.followStarted(detail);
        assertTrue(setting instanceof ViewPermissionSettingActivity);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(setting).contains("Only creator")));
        EmailLoginRun.clickRow(setting, "Only creator");
        // Choosing Only creator must reach the server as permission 1, where RecordDetailTest's
        // shared case uses 2.
        assertTrue(AppRun.waitFor(() -> recording.permission == 1));
    }
}
