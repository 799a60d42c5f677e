/*
 * Hosts a meeting as an account whose seeded recording fills its cloud space. It starts audio
 * recording from the More menu and expects the pricing dialog with the storage upgrade text
 * instead of a recording.
 */
package com.ellevik.teameet.component.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C9 branch: the host's cloud space is full (-1); a meeting screen per JVM, hence apart from RecordTest. */
@RunWith(RobolectricTestRunner.class)
public class CloudSpaceFullTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /**
     * Forgets the account after each test, so the next test starts without it logged in.
     */
    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void fullCloudSpaceOffersMoreSpace() {
        State.UserAccount dan = EmailLoginRun.registeredAccount("Dan");
        // Capacity of 1024 × 1024 = 1,048,576 bytes.
        dan.diskTotal = 1024L * 1024;
        // The seeded recording is given the disk total, so used space equals capacity.
        AppRun.server().state().addRecording(dan, null, "Earlier", 60_000L, dan.diskTotal, 0, 45, null);
        InConfMainActivity activity = MeetingRun.host(dan, "Full");
        State.Meeting meeting = MeetingRun.hostedMeeting(dan);

        // Used space has reached the capacity (-1): a basic host is offered more cloud space, nothing is recorded.
        View root = activity.getWindow().getDecorView();
        // The current screen is the failure message, so a missing menu text shows what was on
        // screen.
        assertTrue(AppRun.screen(activity), UserTaps.clickText(root, activity.getString(R.string.in_meeting__more)));
        assertTrue(AppRun.screen(activity), UserTaps.clickText(root, activity.getString(R.string.tmt_start_audio_record)));
        // Takes the activity that the meeting screen started, which must be the pricing dialog.
        Activity pricing = EmailLoginRun.followStarted(activity);
        assertTrue(AppRun.screen(activity), pricing instanceof PricingDialogActivity);
        String storage = pricing.getString(R.string.tmt_user_level_upgrade__storage);
        // Waited for, because the dialog's texts may appear after it starts.
        assertTrue(AppRun.screen(pricing), AppRun.waitFor(() -> AppRun.visibleTexts(pricing).contains(storage)));
        assertEquals(0, meeting.recordStatus);
    }
}
